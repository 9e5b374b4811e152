/*
 * Measures how much of face-relative rectangles a hair mask covers, building each rectangle from
 * the face's bounding box and counting mask pixels inside it.
 */
package app.zalletix

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import face.FaceModel

/**
 * Shares of hair (mask alpha over half) in the regions of the photo check, beside the face's box:
 * the forehead, the upper quarter of the box, split at its middle; the shoulders, half the box's
 * width out from each side, from the chin down one box height. "left" is the image's left. The
 * regions are clipped to the mask, which has the photo's size; an empty one gives 0.
 */
class HairRatioCalculator(private val mask: Bitmap, private val face: FaceModel) {

    fun hairRatioOnSide(left: Boolean): Float {
        val box = face.boundingBox
        // For a box from (100, 100) to (300, 340) the height is 240, so the forehead regions end
        // at y 160 and split at x 200.
        val bottom = box.top + box.height() / 4
        return ratio(if (left) Rect(box.left, box.top, box.centerX(), bottom) else Rect(box.centerX(), box.top, box.right, bottom))
    }

    fun hairRatioOnShoulder(left: Boolean): Float {
        val box = face.boundingBox
        val bottom = box.bottom + box.height()
        return ratio(if (left) Rect(box.left - box.width() / 2, box.bottom, box.left, bottom)
                     else Rect(box.right, box.bottom, box.right + box.width() / 2, bottom))
    }

    private fun ratio(region: Rect): Float {
        // intersect clips region in place and returns false when there is no overlap. A left
        // shoulder of (0, 340, 100, 580) on a 400 by 500 mask is cut to 100 by 160 pixels, so the
        // count is divided by 16000.
        if (!region.intersect(0, 0, mask.width, mask.height) || region.isEmpty) return 0f
        val pixels = IntArray(region.width() * region.height())
        mask.getPixels(pixels, 0, region.width(), region.left, region.top, region.width(), region.height())
        return pixels.count { Color.alpha(it) > 127 } / pixels.size.toFloat()
    }
}
