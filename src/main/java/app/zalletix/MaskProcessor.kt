/*
 * Builds hair masks for bitmaps and cleans them up with OpenCV morphology, keeping the current
 * editing state in shared fields. buildMask scales the input to 256 by 256, gets a mask from
 * HairLoader, and moves the mask's red channel into alpha. It can then dilate the mask before
 * scaling it back to the input size. refineMask opens a mask at the size of sourceBitmap and
 * stores it in processedBitmap. clear resets the bitmaps and points.
 */
package app.zalletix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import org.opencv.android.Utils
import org.opencv.core.Mat
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

object MaskProcessor {

    var sourceBitmap: Bitmap? = null
    var maskBitmap: Bitmap? = null
    var processedBitmap: Bitmap? = null
    var overlayBitmap: Bitmap? = null
    var previewBitmap: Bitmap? = null

    var loaded: Boolean = false
    val oddNumbers = listOf(1,3,5,7,9)
    val landmarkIndices = listOf(7, 11, 18, 25, 29)
    var zalleTix: MutableList<PointF> = ArrayList()
        private set
    var enabled: Boolean = true
    var active: Boolean = true

    var mode: EditMode = EditMode.normal

    @JvmStatic
    fun buildMask(context: Context, bitmap: Bitmap, dilate: Boolean): Bitmap {
        var mask = makeMaskBitmap(context, bitmap)

        // A 5 by 5 elliptical dilation grows bright mask areas by about two pixels, which closes
        // small gaps at edges.
        if (dilate) {
            val kernel = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, Size(5.0, 5.0))
            val matMask = Mat()
            Utils.bitmapToMat(mask, matMask)
            Imgproc.dilate(matMask, matMask, kernel)
            Utils.matToBitmap(matMask, mask)
        }
        // The mask is built at the working size of makeMaskBitmap, so it is scaled back to match
        // the input's width and height.
        return Bitmap.createScaledBitmap(mask, bitmap.width, bitmap.height, true)
    }

    private fun makeMaskBitmap(context: Context, bitmap: Bitmap): Bitmap {
        // The input is squashed to a 256 square whatever its aspect ratio; buildMask undoes this
        // only by scaling back.
        val targetSize = 256
        val resize = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, true)

        val mask = HairLoader.createMask(context, resize, targetSize)
        val width: Int = mask.width
        val height: Int = mask.height
        val newBitmap = Bitmap.createBitmap(mask.width, mask.height, Bitmap.Config.ARGB_8888)
        val maskColorArray = IntArray(width)
        val pixels = IntArray(width)

        for (row in 0 until height) {
            mask.getPixels(maskColorArray, 0, width, 0, row, width, 1)

            for (col in 0 until width) {
                // The red channel becomes the alpha channel, RGB stays
                val color = maskColorArray[col]
                // Example: 0xFF802040 shifted left by 8 gives 0x80204000; masking keeps
                // 0x80000000, and adding the old RGB gives 0x80802040, so alpha 0x80 equals the
                // old red.
                maskColorArray[col] = ((color shl 8) and 0xffffff.inv()) or (0xffffff and color)
            }
            newBitmap.setPixels(maskColorArray, 0, width, 0, row, width, 1)
        }
        return newBitmap
    }


    fun normalizeUrl(imgUrl: String):String {
        return imgUrl
    }

    /**
     * sourceBitmap must be set before this is called, since its width and height set the output
     * size.
     */
    fun refineMask(maskBitmap: Bitmap?) {
        if (maskBitmap == null) return

        // bitmap to mat
        val scaledBitmap = Helper.scaleToSize(maskBitmap, sourceBitmap!!.width, sourceBitmap!!.height)

        // A morphological opening with a 50 by 50 ellipse removes bright specks and thin strands
        // narrower than the kernel while keeping larger regions roughly in shape.
        val kernel = Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, Size(50.0, 50.0))
        val mat = Mat()
        Utils.bitmapToMat(scaledBitmap, mat)

        Imgproc.morphologyEx(mat, mat, Imgproc.MORPH_OPEN, kernel)

        // mat to bitmap
        Utils.matToBitmap(mat, scaledBitmap)
        // The Mat and the kernel hold native memory, so they are released once the pixels are
        // copied back.
        mat.release()
        kernel.release()

        processedBitmap = scaledBitmap
    }

    fun setFacePoints(facePoints: List<PointF>) {
        val mesh = ArrayList<PointF>()
        facePoints.forEach { pt -> mesh.add(PointF(pt.x, pt.y)) }

        zalleTix.clear()
        zalleTix = mesh
    }

    fun clear() {
        sourceBitmap = null
        maskBitmap = null
        processedBitmap = null
        overlayBitmap = null
        previewBitmap = null
        zalleTix.clear()
    }
}
