/*
 * Holds a bitmap scaling helper that Java code calls as a static method.
 */
package app.zalletix

import android.graphics.Bitmap

object Helper {
    /** A filtered copy at the given size (the bitmap itself when it has that size). */
    @JvmStatic
    fun scaleToSize(bitmap: Bitmap, width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, width, height, true)
}
