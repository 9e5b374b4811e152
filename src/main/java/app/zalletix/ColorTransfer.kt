/*
 * Recolours a bitmap with another bitmap's colour statistics. Both are converted to OpenCV's 8-bit
 * Lab, and each channel of the first is scaled and shifted so that its mean and standard deviation
 * match the second's. The result goes back to RGB, the first bitmap's own alpha is appended, and a
 * new ARGB bitmap is built from it.
 */
package app.zalletix

import android.graphics.Bitmap
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.core.MatOfDouble
import org.opencv.imgproc.Imgproc

/** Gives a picture another's colours: each Lab channel takes the other's mean and spread. */
object ColorTransfer {
    fun transfer(image: Bitmap, color: Bitmap): Bitmap {
        val target = lab(image)
        val source = lab(color)
        val tMean = MatOfDouble(); val tStd = MatOfDouble(); val sMean = MatOfDouble(); val sStd = MatOfDouble()
        Core.meanStdDev(target, tMean, tStd)
        Core.meanStdDev(source, sMean, sStd)
        val channels = ArrayList<Mat>()
        Core.split(target, channels)
        for (c in 0..2) {
            // A target mean of 100 with spread 20 against a source mean of 140 with spread 10
            // gives gain 0.5 and offset 90, so a value of 120 becomes 150. The floor of 1 on the
            // target spread keeps a flat channel from dividing by zero.
            val gain = sStd.toArray()[c] / tStd.toArray()[c].coerceAtLeast(1.0)
            channels[c].convertTo(channels[c], -1, gain, sMean.toArray()[c] - gain * tMean.toArray()[c])
        }
        Core.merge(channels, target)
        Imgproc.cvtColor(target, target, Imgproc.COLOR_Lab2RGB)
        val rgba = Mat()
        Utils.bitmapToMat(image, rgba)
        val alpha = ArrayList<Mat>()
        Core.split(rgba, alpha)
        val out = ArrayList<Mat>()
        Core.split(target, out)
        // the picture keeps its own alpha
        out.add(alpha[3])
        Core.merge(out, rgba)
        val result = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
        Utils.matToBitmap(rgba, result)
        return result
    }

    private fun lab(bitmap: Bitmap): Mat {
        val mat = Mat()
        Utils.bitmapToMat(bitmap, mat)
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB)
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGB2Lab)
        return mat
    }
}
