/*
 * Helpers that never draw on their input: each starts from a mutable copy or a blank bitmap and
 * composites with Canvas. The Porter-Duff mode decides how a drawn layer meets the pixels already
 * there: SRC_IN keeps the new image only where the shape lies, DST_OUT erases under it, and DST_IN
 * scales existing alpha.
 */
package app.zalletix

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import java.nio.ByteBuffer

/** Bitmap steps of the make-up layers; each returns a new ARGB_8888 bitmap. Shapes are toPath curves. */
object BitmapUtils {
    private fun copy(bitmap: Bitmap) = bitmap.copy(Bitmap.Config.ARGB_8888, true)

    private fun paint(mode: PorterDuff.Mode? = null) = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        if (mode != null) xfermode = PorterDuffXfermode(mode)
    }

    /** The pixels as R, G, B, A bytes, row after row. */
    fun toBytes(bitmap: Bitmap): ByteArray {
        // copyPixelsToBuffer writes the bitmap's own format, so other configs are converted first
        // to give four bytes per pixel.
        val source = if (bitmap.config == Bitmap.Config.ARGB_8888) bitmap else copy(bitmap)
        val buffer = ByteBuffer.allocate(source.byteCount)
        source.copyPixelsToBuffer(buffer)
        return buffer.array()
    }

    /** Turned by radians about its centre, as rotatePoints turns points; keepSize keeps its size. */
    fun rotateImage(bitmap: Bitmap, radians: Double, keepSize: Boolean): Bitmap {
        val matrix = Matrix().apply { setRotate(Math.toDegrees(radians).toFloat(), bitmap.width / 2f, bitmap.height / 2f) }
        val bounds = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        // Without keepSize the bounds grow to hold the turned image, e.g. 100x50 turned by pi/2
        // becomes 50x100, and the translate moves its corner back to 0,0.
        if (!keepSize) matrix.mapRect(bounds)
        val result = Bitmap.createBitmap(bounds.width().toInt(), bounds.height().toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.translate(-bounds.left, -bounds.top)
        canvas.drawBitmap(bitmap, matrix, paint())
        return result
    }

    /** The part of the bitmap inside rect (clipped to the bitmap). */
    fun crop(bitmap: Bitmap, rect: Rect): Bitmap {
        val part = Rect(rect)
        // E.g. rect (-10, 0, 50, 40) on a 30x30 bitmap becomes (0, 0, 30, 30).
        part.intersect(0, 0, bitmap.width, bitmap.height)
        // At least 1 in each direction, because createBitmap rejects zero sizes.
        return Bitmap.createBitmap(bitmap, part.left, part.top, part.width().coerceAtLeast(1), part.height().coerceAtLeast(1))
    }

    /** overlay stretched over rect of background. */
    fun overlayInRect(background: Bitmap, overlay: Bitmap, rect: Rect): Bitmap {
        val result = copy(background)
        Canvas(result).drawBitmap(overlay, null, rect, paint())
        return result
    }

    /** overlay drawn with its centre on center. */
    fun overlayCentered(background: Bitmap, overlay: Bitmap, center: Point): Bitmap {
        val result = copy(background)
        Canvas(result).drawBitmap(overlay, center.x - overlay.width / 2f, center.y - overlay.height / 2f, paint())
        return result
    }

    /** Only the pixels inside the shape. */
    fun intersectWithShape(bitmap: Bitmap, shape: List<PointF>): Bitmap {
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // The shape is drawn opaque with the default black paint first, so SRC_IN then keeps
        // bitmap pixels only where it landed, with soft anti-aliased edges.
        canvas.drawPath(shape.toPath(), paint())
        canvas.drawBitmap(bitmap, 0f, 0f, paint(PorterDuff.Mode.SRC_IN))
        return result
    }

    /** The pixels inside the shape made transparent. */
    fun cutOutShape(bitmap: Bitmap, shape: List<PointF>): Bitmap = drawShape(bitmap, shape, paint(PorterDuff.Mode.DST_OUT))

    /** The shape filled with color. */
    fun fillShape(bitmap: Bitmap, shape: List<PointF>, color: Int): Bitmap = drawShape(bitmap, shape, paint().apply { this.color = color })

    /**
     * Shared by cutOutShape and fillShape, whose paints differ only in mode or colour: DST_OUT
     * with the default opaque paint erases fully inside and partly at anti-aliased edges.
     */
    private fun drawShape(bitmap: Bitmap, shape: List<PointF>, paint: Paint): Bitmap {
        val result = copy(bitmap)
        Canvas(result).drawPath(shape.toPath(), paint)
        return result
    }

    /**
     * The alpha faded from startColor's at rect's top to endColor's at its bottom (kept beyond
     * them), across the whole width.
     */
    fun gradientFill(bitmap: Bitmap, rect: RectF, startColor: Int, endColor: Int): Bitmap {
        val result = copy(bitmap)
        val paint = paint(PorterDuff.Mode.DST_IN)
        // DST_IN multiplies each pixel's alpha by the gradient's alpha and ignores the gradient's
        // colour, e.g. an end alpha of 128 halves the opacity at the bottom.
        paint.shader = LinearGradient(0f, rect.top, 0f, rect.bottom, startColor, endColor, Shader.TileMode.CLAMP)
        Canvas(result).drawRect(0f, 0f, result.width.toFloat(), result.height.toFloat(), paint)
        return result
    }

    /**
     * E.g. factor 0.5 turns 101x50 into 50x25; sizes never drop below 1 pixel, and filtering is
     * on.
     */
    fun scale(bitmap: Bitmap, factor: Float): Bitmap = Bitmap.createScaledBitmap(
        bitmap, (bitmap.width * factor).toInt().coerceAtLeast(1), (bitmap.height * factor).toInt().coerceAtLeast(1), true)

    /**
     * Scale -1 mirrors across x = 0; createBitmap shifts the result back into view, so the output
     * keeps the input's size.
     */
    fun flipHorizontal(bitmap: Bitmap): Bitmap =
        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { setScale(-1f, 1f) }, true)
}
