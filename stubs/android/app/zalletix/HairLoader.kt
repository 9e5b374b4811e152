package app.zalletix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

/**
 * Stand-in for the hair segmentation model behind HairLoader, which is not served: hair is taken
 * as the dark pixels (luma under 80) of the input. The mask is targetSize square, red where there
 * is hair and black elsewhere, as the model's mask is read (red is hair).
 */
object HairLoader {
    @JvmStatic
    fun createMask(context: Context, bitmap: Bitmap, targetSize: Int): Bitmap {
        val input = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, true)
        val pixels = IntArray(targetSize * targetSize)
        input.getPixels(pixels, 0, targetSize, 0, 0, targetSize, targetSize)
        for (i in pixels.indices) {
            val p = pixels[i]
            val luma = (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000
            pixels[i] = if (luma < 80) Color.RED else Color.BLACK
        }
        return Bitmap.createBitmap(pixels, targetSize, targetSize, Bitmap.Config.ARGB_8888)
    }
}
