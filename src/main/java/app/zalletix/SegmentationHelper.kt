package app.zalletix

import android.graphics.Bitmap
import android.util.Log
import java.nio.ByteBuffer

class SegmentationHelper {
    var listener: MaskListener? = null

    private val segmenter: ub.c_2

    init {
        val options = wb.a_2.a_3()
            .b(2)
            .a()
        segmenter = ub.a_2.a(options)
    }

    private fun makeBitmapMask(segMask: ub.b_2): Bitmap {
        val mask: ByteBuffer = segMask.a()
        val maskWidth: Int = segMask.c()
        val maskHeight: Int = segMask.b()
        val message = String.format("segMask.width %d, segMask.height %d",
            maskWidth, maskHeight)
        Log.d("makeBitmapMask", message)
        // ARGB_8888 pixels are stored as R, G, B, A bytes, so red and green are full and blue is
        // zero.
        val colors = ByteArray(4 * maskWidth * maskHeight)
        for (i in 0 until maskWidth * maskHeight) {
            colors[i * 4 + 0] = 0xff.toByte()
            colors[i * 4 + 1] = 0xff.toByte()
            colors[i * 4 + 2] = 0x00.toByte()
            // Reads the mask values one after another
            val backgroundConfidence: Float =
                mask.getFloat()
            // The threshold is exclusive: 0.7 gives alpha 0, while 0.9 gives alpha 229.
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
        val image = ob.a_2.a(bitmap, 0)

        segmenter.t(image)
            .f { results ->
                val mask = makeBitmapMask(results)
                listener?.onMaskReady(mask)
            }
            .d {
                // On failure, listeners get null instead of a mask.
                listener?.onMaskReady(null)
            }
    }
}
