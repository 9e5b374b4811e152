package app.zalletix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.URL

class UrlToBitmapTask(context: Context) : AsyncTask<Void, Void, Bitmap>() {
    /**
     * Held weakly so a pending task does not keep the context alive.
     */
    private val contextRef = WeakReference(context)

    /**
     * Must be assigned before execute(), because doInBackground reads it.
     */
    lateinit var url: URL

    override fun onPreExecute() {
        super.onPreExecute()
    }

    override fun doInBackground(vararg params: Void?): Bitmap {
        Log.d("URLtoBitmapTask", "url : " + url)

        // URL.file includes the query, so it is cut off. URLs ending in the same name share one
        // cached file, which is reused without downloading again. A download goes to a part file
        // that takes the name only once complete.
        val fileName = url.file.substringAfterLast("/").substringBefore("?")

        val context = contextRef.get()
        val dir = context?.getDir("telririx", Context.MODE_PRIVATE)

        val file = File(dir, fileName)
        if (file.exists()) {
            Log.d("URLtoBitmapTask", "isFile : " + file.path )
        } else {
            Log.d("URLtoBitmapTask", "noFile : " + file.path )
            val part = File(dir, "$fileName.part")
            val stream = FileOutputStream(part)
            stream.use { output ->
                url.openStream().use { it.copyTo(output) }
            }
            part.renameTo(file)
        }
        return BitmapFactory.decodeFile(file.path)
    }

    override fun onPostExecute(result: Bitmap) {
        super.onPostExecute(result)
    }
}
