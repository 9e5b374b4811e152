/*
 * Runs ML Kit selfie segmentation on a single bitmap and turns the returned confidence mask into a
 * yellow overlay bitmap. segment starts the asynchronous task. On success, makeBitmapMask converts
 * the mask before listener receives it; on failure, listener receives null.
 */
package app.zalletix

import android.graphics.Bitmap
import android.util.Log
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.Segmentation
import com.google.mlkit.vision.segmentation.SegmentationMask
import com.google.mlkit.vision.segmentation.Segmenter
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions
import java.nio.ByteBuffer

class SegmentationHelper {
    var listener: MaskListener? = null

    private val segmenter: Segmenter

    init {
        val options = SelfieSegmenterOptions.Builder()
            .setDetectorMode(SelfieSegmenterOptions.SINGLE_IMAGE_MODE)
            .build()
        segmenter = Segmentation.getClient(options)
    }

    private fun makeBitmapMask(segMask: SegmentationMask): Bitmap {
        val mask: ByteBuffer = segMask.buffer
        val maskWidth: Int = segMask.width
        val maskHeight: Int = segMask.height
        val message = String.format("segMask.width %d, segMask.height %d",
            maskWidth, maskHeight)
        Log.d("makeBitmapMask", message)
        // Four bytes per pixel in R,G,B,A order, the layout copyPixelsFromBuffer expects for
        // ARGB_8888; red and green at 0xff with blue 0 give yellow.
        val colors = ByteArray(4 * maskWidth * maskHeight)
        for (i in 0 until maskWidth * maskHeight) {
            colors[i * 4 + 0] = 0xff.toByte()
            colors[i * 4 + 1] = 0xff.toByte()
            colors[i * 4 + 2] = 0x00.toByte()
            // Reads the mask values one after another
            val backgroundConfidence: Float =
                mask.getFloat()
            // Values above 0.7 become alpha, e.g. 0.8 gives 204; 0.7 or lower gives a fully
            // transparent pixel.
            if (backgroundConfidence > 0.7f) {
                colors[i * 4 + 3] = (backgroundConfidence * 255).toInt().toByte()
            } else {
                colors[i * 4 + 3] = 0x00.toByte()
            }
        }

        val bitmap = Bitmap.createBitmap(
            maskWidth,
            maskHeight,
            Bitmap.Config.ARGB_8888
        )

        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(colors))

        return bitmap
    }

    fun segment(bitmap: Bitmap) {
        val image = InputImage.fromBitmap(bitmap, 0)

        segmenter.process(image)
            .addOnSuccessListener { results ->
                val mask = makeBitmapMask(results)
                listener?.onMaskReady(mask)
            }
            .addOnFailureListener {
                listener?.onMaskReady(null)
            }
    }
}
