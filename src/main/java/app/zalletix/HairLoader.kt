/*
 * Scales the input to a square, sorts each pixel by an integer luma, and builds the mask from the
 * recoloured pixel array.
 */
package app.zalletix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

/**
 * Makes the hair mask that MaskProcessor reads: targetSize square, red where there is hair and
 * black elsewhere. No hair segmentation model is served, so hair is taken as the dark pixels
 * (luma under 80) of the input.
 */
object HairLoader {
    @JvmStatic
    fun createMask(context: Context, bitmap: Bitmap, targetSize: Int): Bitmap {
        val input = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, true)
        val pixels = IntArray(targetSize * targetSize)
        input.getPixels(pixels, 0, targetSize, 0, 0, targetSize, targetSize)
        for (i in pixels.indices) {
            val p = pixels[i]
            // The weights are out of 1000, so a pixel of 100, 50 and 20 gives (29900 + 29350 +
            // 2280) / 1000 = 61. That is under 80, so the pixel is marked red.
            val luma = (299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000
            pixels[i] = if (luma < 80) Color.RED else Color.BLACK
        }
        return Bitmap.createBitmap(pixels, targetSize, targetSize, Bitmap.Config.ARGB_8888)
    }
}
