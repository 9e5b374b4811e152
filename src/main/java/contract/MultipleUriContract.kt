/*
 * Opens a content picker for one MIME type with multiple selection allowed, and turns the reply
 * into a list of URIs. parseResult returns an empty list unless the result is OK and carries an
 * intent. parseIntent collects the single data URI and every clip item.
 */
package contract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

open class MultipleUriContract : ActivityResultContract<String, List<Uri>>() {
    /** Picks several pieces of content of the given MIME type. */
    override fun createIntent(context: Context, input: String): Intent =
        Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType(input)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

    override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> =
        if (resultCode == Activity.RESULT_OK && intent != null) parseIntent(intent) else emptyList()

    companion object {
        fun parseIntent(intent: Intent): List<Uri> {
            // Insertion order puts the data URI first and drops repeats; data A with clip items
            // [A, B] gives [A, B].
            val uris = LinkedHashSet<Uri>() // Dedupe if necessary

            intent.data?.let { uris.add(it) }
            val clipData = intent.clipData
            // Returns early when the intent has neither a data URI nor clip data.
            if (clipData == null && uris.isEmpty()) {
                return emptyList()
            }
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    clipData.getItemAt(i).uri?.let { uris.add(it) }
                }
            }
            return ArrayList(uris)
        }
    }
}
