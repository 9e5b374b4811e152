/*
 * Callback receiving the finished mask bitmap, or null when segmentation fails.
 */
package app.zalletix

import android.graphics.Bitmap

interface MaskListener {
    fun onMaskReady(mask: Bitmap?)
}
