/*
 * Scales the saturation and value of each pixel of a bitmap and builds a new ARGB_8888 bitmap from
 * the result. adjustSaturationValue takes the pixels as a byte array with four bytes per pixel. It
 * turns the first three bytes of each pixel into HSV with the local rgbToHsv, multiplies S and V
 * by the given factors, and turns them back with hsvToRgb. The fourth byte of each pixel is passed
 * through unchanged.
 */
package app.zalletix

import android.graphics.Bitmap
import java.nio.ByteBuffer
import kotlin.math.floor

class ColorAdjuster {
    companion object {
        /**
         * mag_s and mag_v are multipliers, so 1 keeps a channel and 0.5 halves it; hue is never
         * changed.
         */
        fun adjustSaturationValue(image: Bitmap, mag_s: Float, mag_v: Float): Bitmap {
            val dst = BitmapUtils.toBytes(image)
            fun rgbToHsv(r: Float, g: Float, b: Float): Triple<Float, Float, Float> {
                val min = r.coerceAtMost(g.coerceAtMost(b))
                val max = r.coerceAtLeast(g.coerceAtLeast(b))
                val delta = max - min
                // Near-equal channels count as grey, so hue and saturation become 0 and hsvToRgb
                // later returns v for all three channels.
                if (delta < 1e-5) {
                    return Triple(0f, 0f, max)
                } else if (max < 0f) {
                    return Triple(-1f, 0f, max)
                }
                val saturation = delta / max
                // Hue comes from the sector of the largest channel and is scaled to degrees. For
                // example, r=1, g=0.5, b=0 gives max 1 and delta 1, so hue is 0.5·60 = 30 and
                // saturation is 1.
                var hue: Float =
                    if (r == max) {
                        (g - b) / delta
                    } else if (g == max) {
                        2f + ((b - r) / delta)
                    } else {
                        4f + ((r - g) / delta)
                    }
                hue *= 60f
                if (hue < 0f) {
                    hue += 360f
                }
                return Triple(hue, saturation, max)
            }

            fun hsvToRgb(h: Float, s: Float, v: Float): Triple<Float, Float, Float> {
                if (s == 0f) {
                    return Triple(v, v, v)
                }
                val adjustedHue = if (h >= 360f) 0f else h
                val hIndex = adjustedHue / 60f
                // i picks one of six 60-degree sectors and f is the position inside it. For
                // example, h=30, s=1, v=1 gives i=0, f=0.5, p=0 and t=0.5, so the result is (1,
                // 0.5, 0), the inverse of the rgbToHsv example.
                val i = floor(hIndex).toInt()
                val f = hIndex - i
                val p = v * (1 - s)
                val q = v * (1 - s * f)
                val t = v * (1 - s * (1 - f))
                return when (i) {
                    0 -> Triple(v, t, p)
                    1 -> Triple(q, v, p)
                    2 -> Triple(p, v, t)
                    3 -> Triple(p, q, v)
                    4 -> Triple(t, p, v)
                    else -> Triple(v, p, q)
                }
            }
            var i = 0
            val length = image.width * image.height
            while (i < length) {
                var index = i * 4
                // and 0xff maps each signed byte to 0..255 before it is scaled to 0..1.
                val r = (dst[index + 0].toUByte().toInt() and 0xff) / 255f
                val g = (dst[index + 1].toUByte().toInt() and 0xff) / 255f
                val b = (dst[index + 2].toUByte().toInt() and 0xff) / 255f

                val hsvValues = rgbToHsv(r, g, b)

                val targetH = hsvValues.first
                var targetS = hsvValues.second
                var targetV = hsvValues.third
                // Both stay within 0..1, so a bright pixel raised past full value stays at 255.
                targetS = (targetS * mag_s).coerceAtMost(1f)
                targetV = (targetV * mag_v).coerceAtMost(1f)

                val result = hsvToRgb(targetH, targetS, targetV)

                // The conversion truncates, so 0.5 becomes 127 rather than 128; 255 is stored as
                // -1 in the signed array.
                val targetR = (result.first * 255.0).toInt().toByte()
                val targetG = (result.second * 255.0).toInt().toByte()
                val targetB = (result.third * 255.0).toInt().toByte()

                dst[index] = targetR
                dst[index + 1] = targetG
                dst[index + 2] = targetB
                i++
            }
            val postImage = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
            postImage.copyPixelsFromBuffer(ByteBuffer.wrap(dst))
            return postImage
        }
    }
}
