/*
 * Paints makeup onto one face bitmap, using the first face returned by FaceLandmarks and its
 * landmark points. The constructor turns the third head angle from degrees into radians and
 * prepares three things: an outline point list, a red ring mask with its bounding rectangle, and a
 * small default tint patch. Most steps rotate the landmarks or the image by rotationRadians about
 * the image centre, work in that rotated frame, and rotate the result back by -rotationRadians.
 * applyMakeup is the entry point: it can inpaint the face edges, overlay a mask built from a
 * smoothed, desaturated skin patch, draw eyebrows, smooth the result and clip it to the outline.
 * Callers must set eyebrowImage before they call applyMakeup with ForeheadMaskMode.All.
 */
package app.zalletix

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import java.nio.ByteBuffer
import com.google.mlkit.vision.face.Face
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.Mat
import org.opencv.imgproc.Imgproc

class FaceRegionProcessor(private val face: Bitmap) {
    /**
     * Outline polygon filled red, with the inner polygon from collectOutline cut out. It is built
     * in the rotated frame, and inpaintEdges reads it as its mask.
     */
    private val maskImage: Bitmap
    /**
     * Bounding box of the outline, with its top moved to the top of the inner polygon and each
     * side clamped to the image.
     */
    private val faceRect: Rect
    /**
     * A 10×10 crop from the top-left corner of the rotated face, used as the eyebrow tint whenever
     * tintImage is null.
     */
    private val cheekImage: Bitmap
    private var regionImage: Bitmap? = null
    /**
     * Eyebrow template that applyMakeup draws in ForeheadMaskMode.All; it must be non-null then,
     * or the !! throws.
     */
    var eyebrowImage: Bitmap? = null
    var tintImage: Bitmap? = null
    private var cachedAllResult: Bitmap? = null
    /**
     * Third head angle from FaceLandmarks.getHeadAngles, converted from degrees to radians, so 90
     * becomes π/2.
     */
    private val rotationRadians: Double
    private val landmarkPoints: List<PointF>
    private val faceModel: Face

    init {
        // Assignment order matters here: rotatedLandmarks and computeMaskAndBounds read faceModel,
        // rotationRadians and landmarkPoints, so those are set first. Only the first face is used,
        // and an empty face list throws at this index.
        faceModel = FaceLandmarks.getFaces()[0]
        rotationRadians = FaceLandmarks.getHeadAngles(faceModel)[2].toDouble() * Math.PI / 180
        landmarkPoints = rotatedLandmarks(-rotationRadians)
        val maskResult = computeMaskAndBounds(Size(face.width, face.height))
        maskImage = maskResult.first
        faceRect = maskResult.second
        val rotatedFace = BitmapUtils.rotateImage(face, rotationRadians, true)
        cheekImage =
            BitmapUtils.crop(
                rotatedFace,
                Rect(0, 0, 10, 10)
            )
    }

    /**
     * Builds a whole-image overlay that fades from white to transparent over a horizontal band,
     * clipped to the outline and drawn over region. Upper and Upper2 place the band above the
     * eyebrows. The other modes place it around the eyes and cut both eyes out, and
     * AllWithEyebrowHole also cuts out the eyebrows. All geometry is worked out in the rotated
     * frame.
     */
    private fun buildMakeupMask(maskSize: Size, region: Bitmap, mode: ForeheadMaskMode): Bitmap {
        val center = PointF(0.5f * maskSize.width, 0.5f * maskSize.height)
        val minY: Float
        val maxY: Float
        val leftEyeHole: List<PointF>?
        val rightEyeHole: List<PointF>?
        if (mode == ForeheadMaskMode.Upper2 || mode == ForeheadMaskMode.Upper) {
            val leftEyebrow = FaceLandmarks.getEyebrowPoints(faceModel, true)!!
            val leftEyebrowBefore = rotatePoints(leftEyebrow, center, rotationRadians)
            val leftEyebrowBeforeRect = getBoundingBox(zoomAllPoints(leftEyebrowBefore, 0.0, 1f, 1f))
            val rightEyebrow = FaceLandmarks.getEyebrowPoints(faceModel, false)!!
            val rightEyebrowBefore = rotatePoints(rightEyebrow, center, rotationRadians)
            val rightEyebrowBeforeRect = getBoundingBox(zoomAllPoints(rightEyebrowBefore, 0.0, 1f, 1f))
            // The band ends at the higher of the two eyebrow bottoms and reaches upward by a
            // multiple of the taller eyebrow. For example, bottoms 200 and 204 with heights 20 and
            // 24 give maxY 200, and minY is 152 for Upper2 or 171.2 for Upper.
            maxY = leftEyebrowBeforeRect.bottom.coerceAtMost(rightEyebrowBeforeRect.bottom)
            val diff = (leftEyebrowBeforeRect.bottom - leftEyebrowBeforeRect.top).coerceAtLeast(
                rightEyebrowBeforeRect.bottom - rightEyebrowBeforeRect.top
            )
            minY = if (mode == ForeheadMaskMode.Upper2) {
                maxY - 2 * diff
            } else {
                maxY - 1.2f * diff
            }
            leftEyeHole = null
            rightEyeHole = null
        } else {
            val leftEye = FaceLandmarks.getEyePoints(faceModel, true)!!
            val leftEyeBefore = rotatePoints(leftEye, center, rotationRadians)
            val leftEyeSelectedAndBefore =
                zoomAllPoints(leftEyeBefore, 0.0, 1.4f, 2f)
            leftEyeHole = leftEyeSelectedAndBefore
            val leftEyeSelectedAndBeforeRect =
                getBoundingBox(leftEyeSelectedAndBefore)
            val rightEye = FaceLandmarks.getEyePoints(faceModel, false)!!
            val rightEyeBefore = rotatePoints(rightEye, center, rotationRadians)
            val rightEyeSelectedAndBefore =
                zoomAllPoints(rightEyeBefore, 0.0, 1.4f, 2f)
            rightEyeHole = rightEyeSelectedAndBefore
            val rightEyeSelectedAndBeforeRect =
                getBoundingBox(rightEyeSelectedAndBefore)
            // The band starts at the higher top of the two zoomed eye boxes and spans twice the
            // taller box height. For example, tops 120 and 124 with heights 30 and 28 give minY
            // 120 and maxY 180.
            minY = leftEyeSelectedAndBeforeRect.top.coerceAtMost(
                rightEyeSelectedAndBeforeRect.top
            )
            maxY = minY + 2 * (leftEyeSelectedAndBeforeRect.bottom - leftEyeSelectedAndBeforeRect.top).coerceAtLeast(
                rightEyeSelectedAndBeforeRect.bottom - rightEyeSelectedAndBeforeRect.top
            )
        }
        var mask = Bitmap.createBitmap(maskSize.width, maskSize.height, Bitmap.Config.ARGB_8888)
        val boundAfter = rotatePoints(landmarkPoints, center, rotationRadians)
        val boundAfterRect = toBoundingRect(boundAfter)
        // region is drawn into the outline's bounding rectangle and then cut down to the outline
        // polygon itself.
        mask = BitmapUtils.overlayInRect(mask, region, boundAfterRect)
        mask = BitmapUtils.intersectWithShape(mask, boundAfter)
        // leftEyeHole and rightEyeHole are non-null only on this branch, which is what makes the !!
        // below hold.
        if (mode != ForeheadMaskMode.Upper2 && mode != ForeheadMaskMode.Upper) {
            mask = BitmapUtils.cutOutShape(mask, leftEyeHole!!)
            mask = BitmapUtils.cutOutShape(mask, rightEyeHole!!)
            if (mode == ForeheadMaskMode.AllWithEyebrowHole) {
                val leftEyebrow = FaceLandmarks.getEyebrowPoints(faceModel, true)!!
                val leftEyebrowBefore = rotatePoints(leftEyebrow, center, rotationRadians)
                val leftEyebrowPath =
                    zoomAllPoints(leftEyebrowBefore, 0.0, 1f, 1f)
                mask = BitmapUtils.cutOutShape(mask, leftEyebrowPath)
                val rightEyebrow = FaceLandmarks.getEyebrowPoints(faceModel, false)!!
                val rightEyebrowBefore = rotatePoints(rightEyebrow, center, rotationRadians)
                val rightEyebrowPath =
                    zoomAllPoints(rightEyebrowBefore, 0.0, 1f, 1f)
                mask = BitmapUtils.cutOutShape(mask, rightEyebrowPath)
            }
        }
        val boundAfterBox = getBoundingBox(boundAfter)
        val top = minY
        // The gradient covers only the top two thirds of the band, so minY 120 and maxY 180 give a
        // bottom of 160.
        val bottom = maxY - (maxY - minY) / 3
        val left = boundAfterBox.left
        val right = boundAfterBox.right
        mask =
            BitmapUtils.gradientFill(mask, RectF(left, top, right, bottom), Color.WHITE, Color.TRANSPARENT)
        // Rotating back by -rotationRadians lines the mask up with the unrotated face it is laid
        // over in applyMakeup.
        mask = BitmapUtils.rotateImage(mask, -rotationRadians, true)
        return mask
    }

    /**
     * Scales the eyebrow bitmap to the left eyebrow's width and can recolour it. It is centred on
     * the left eyebrow, and a mirrored copy is centred on the right one. The result is rotated
     * back and laid over the background.
     */
    private fun drawEyebrows(
        background: Bitmap,
        maskBitmap: Bitmap,
        color: Bitmap?
    ): Bitmap {
        // The eyebrows go onto a blank canvas in the rotated frame, and only that canvas is
        // rotated back, so the background itself is never rotated.
        val center = PointF(0.5f * background.width, 0.5f * background.height)
        var image = Bitmap.createBitmap(
            background.width,
            background.height,
            Bitmap.Config.ARGB_8888
        )
        var eyebrowPoints = FaceLandmarks.getEyebrowPoints(faceModel, true)!!
        eyebrowPoints = rotatePoints(eyebrowPoints, center, rotationRadians)
        val leftEyebrowRect = getBoundingBox(eyebrowPoints)
        // The scale factor is the eyebrow box width over the template width, so a 90-pixel box and
        // a 180-pixel template give 0.5.
        var eyebrowImage =
            BitmapUtils.scale(maskBitmap, (leftEyebrowRect.right - leftEyebrowRect.left) / maskBitmap.width)
        if (color != null) {
            eyebrowImage = ColorTransfer.transfer(eyebrowImage, color)
        }
        image =
            BitmapUtils.overlayCentered(
                image,
                eyebrowImage,
                Point(
                    ((leftEyebrowRect.right + leftEyebrowRect.left) / 2f).toInt(),
                    ((leftEyebrowRect.top + leftEyebrowRect.bottom) / 2f).toInt()
                )
            )
        eyebrowPoints = FaceLandmarks.getEyebrowPoints(faceModel, false)!!
        eyebrowPoints = rotatePoints(eyebrowPoints, center, rotationRadians)
        val rightEyebrowRect = getBoundingBox(eyebrowPoints)
        // The right eyebrow reuses the scaled and recoloured left image, mirrored, so both sides
        // share the same size and tint.
        val mirrored = BitmapUtils.flipHorizontal(eyebrowImage)
        image =
            BitmapUtils.overlayCentered(
                image,
                mirrored,
                Point(
                    ((rightEyebrowRect.right + rightEyebrowRect.left) / 2f).toInt(),
                    ((rightEyebrowRect.top + rightEyebrowRect.bottom) / 2f).toInt()
                )
            )
        image = BitmapUtils.rotateImage(image, -rotationRadians, true)
        val rect = Rect(0, 0, background.width, background.height)
        image = BitmapUtils.overlayInRect(background, image, rect)
        return image
    }
    /**
     * Runs an edge-preserving bilateral filter of the given diameter over the colour channels and
     * keeps the input's fourth channel. The Mat is split before conversion, so channels[3] still
     * holds the original alpha. The filtered RGB channels are then merged with that alpha back
     * into a four-channel Mat.
     */
    private fun smoothImage(image: Bitmap, diameter: Int): Bitmap {
        val mat = Mat()
        Utils.bitmapToMat(image, mat, false)
        val rgb = mat.clone()
        val channels = ArrayList<Mat>()
        Core.split(mat, channels)
        // COLOR_RGBA2RGB drops the fourth channel. bilateralFilter accepts only 1- or 3-channel 8-bit
        // input.
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB)
        val newRgb = mat.clone()
        // Both sigmas are 75, and diameter is the pixel neighbourhood: 12 from prepareRegion, or
        // 12·filter from applyMakeup.
        Imgproc.bilateralFilter(
            mat, newRgb, diameter, 75.0, 75.0, Core.BORDER_DEFAULT
        )
        val newChannels = ArrayList<Mat>()
        Core.split(newRgb, newChannels)
        // keep the original alpha channel
        newChannels.add(channels[3])
        // rgb serves only as the output Mat here; the merge replaces its cloned contents.
        Core.merge(newChannels, rgb)
        val bitmap = Bitmap.createBitmap(
            image.width, image.height, Bitmap.Config.ARGB_8888
        )
        Utils.matToBitmap(rgb, bitmap)
        return bitmap
    }

    private fun computeMaskAndBounds(maskSize: Size): Pair<Bitmap, Rect> {
        val center = PointF(0.5f * maskSize.width, 0.5f * maskSize.height)
        val rotatedBound = rotatePoints(landmarkPoints, center, rotationRadians)
        val selectedAndBefore = collectOutline(maskSize)
        var image = Bitmap.createBitmap(maskSize.width, maskSize.height, Bitmap.Config.ARGB_8888)
        image = BitmapUtils.fillShape(image, rotatedBound, Color.RED)
        image = BitmapUtils.cutOutShape(image, selectedAndBefore)
        val mainBound = toBoundingRect(rotatedBound)
        // With the top set to the inner polygon's top, inpaintEdges starts its rows there rather
        // than at the outline's top.
        val bottomY = toBoundingRect(selectedAndBefore).top
        mainBound.top = bottomY
        // Each side is clamped on its own. For example, a left of -5 becomes 0, and a right of 530
        // on a 512-wide image becomes 512.
        if (mainBound.left < 0) {
            mainBound.left = 0
        }
        if (mainBound.top < 0) {
            mainBound.top = 0
        }
        if (mainBound.right > image.width) {
            mainBound.right = image.width
        }
        if (mainBound.bottom > image.height) {
            mainBound.bottom = image.height
        }
        return Pair(image, mainBound)
    }

    /**
     * Builds a closed polygon in the rotated frame. It runs along outline entries 15 to 20 and
     * then across the face: the lip box left middle, the left eye box left middle, four points on
     * one shared line above the eyebrows, the right eye box right middle, and the lip box right
     * middle. The order of the additions is the drawing order, so moving one changes the shape.
     */
    private fun collectOutline(maskSize: Size): List<PointF> {
        val center = PointF(0.5f * maskSize.width, 0.5f * maskSize.height)
        val rotatedLandmarks = rotatePoints(landmarkPoints, center, rotationRadians)
        val selectedAndBefore = mutableListOf<PointF>()
        run {
            for (i in 15..20) {
                selectedAndBefore.add(rotatedLandmarks[i])
            }
        }
        val selectedLipPoints = FaceLandmarks.getLipPoints(faceModel)!!
        val beforeLipPoints = rotatePoints(selectedLipPoints, center, rotationRadians)
        val rLip = getZoomedBoundingBox(beforeLipPoints, 1.5f, 1f)
        selectedAndBefore.add(PointF(rLip.left, 0.5f * (rLip.top + rLip.bottom)))
        val leftEye = FaceLandmarks.getEyePoints(faceModel, true)!!
        var eye = rotatePoints(leftEye, center, rotationRadians)
        var rEye = getZoomedBoundingBox(eye, 2f, 1f)
        selectedAndBefore.add(PointF(rEye.left, 0.5f * (rEye.top + rEye.bottom)))
        val leftEyebrow = FaceLandmarks.getEyebrowPoints(faceModel, true)!!
        eye = rotatePoints(leftEyebrow, center, rotationRadians)
        rEye = getZoomedBoundingBox(eye, 1.1f, 2.5f)
        val rightEyebrow = FaceLandmarks.getEyebrowPoints(faceModel, false)!!
        eye = rotatePoints(rightEyebrow, center, rotationRadians)
        val rightEyebrowRect = getZoomedBoundingBox(eye, 1.1f, 2.5f)
        // Both eyebrow boxes share the higher of their two tops, which gives the polygon a
        // straight top edge.
        val eyebrowTop =
            rEye.top.coerceAtMost(rightEyebrowRect.top)
        selectedAndBefore.add(PointF(rEye.left, eyebrowTop))
        selectedAndBefore.add(PointF(rEye.right, eyebrowTop))
        selectedAndBefore.add(PointF(rightEyebrowRect.left, eyebrowTop))
        selectedAndBefore.add(PointF(rightEyebrowRect.right, eyebrowTop))
        val rightEye = FaceLandmarks.getEyePoints(faceModel, false)!!
        eye = rotatePoints(rightEye, center, rotationRadians)
        val rightEyeRect = getZoomedBoundingBox(eye, 2f, 1f)
        selectedAndBefore.add(
            PointF(
                rightEyeRect.right,
                0.5f * (rightEyeRect.top + rightEyeRect.bottom)
            )
        )
        selectedAndBefore.add(PointF(rLip.right, 0.5f * (rLip.top + rLip.bottom)))
        return selectedAndBefore
    }

    /**
     * Crops a skin sample from the face rotated by rotationRadians. The landmarks are rotated the
     * same way, so their coordinates match the crop.
     */
    private fun extractRegionPatch(face: Bitmap, region: FaceRegion): Bitmap {
        if (region == FaceRegion.Cheek) {
            val center = PointF(0.5f * face.width, 0.5f * face.height)
            val noseBottom = FaceLandmarks.getNoseBottomContour(faceModel)!!
            val noseBottomRotated = rotatePoints(noseBottom, center, rotationRadians)
            // square patch sized by the distance of nose bottom points 1 and 2, placed beside point 2
            val patchSize = (noseBottomRotated[2].x - noseBottomRotated[1].x).toInt()
            // Nose point 1 at x 100 and point 2 at (140, 300) give size 40, left 180 and top 280,
            // so the patch is (180, 280, 220, 320).
            val patchLeft = (noseBottomRotated[2].x + patchSize).toInt()
            val patchTop = (noseBottomRotated[2].y - 0.5f * patchSize).toInt()
            val patchRect =
                Rect(patchLeft, patchTop, patchLeft + patchSize, patchTop + patchSize)

            var resultImage = BitmapUtils.rotateImage(face, rotationRadians, true)
            resultImage = BitmapUtils.crop(resultImage, patchRect)

            return resultImage
        } else {
            val center = PointF(0.5f * face.width, 0.5f * face.height)
            val leftEye = FaceLandmarks.getEyePoints(faceModel, true)!!
            val eye = rotatePoints(leftEye, center, rotationRadians)
            val rEye = toBoundingRect(eye)
            // This is a fixed 10×10 patch that starts 5 pixels right of the left eye box's centre
            // and 10 pixels below its bottom. For example, a box from 100 to 160 with bottom 200
            // gives (135, 210, 145, 220).
            val left = ((rEye.left + rEye.right + 10) * 0.5).toInt()
            val top = rEye.bottom + 10
            val patchRect = Rect(left, top, left + 10, top + 10)

            var resultImage = BitmapUtils.rotateImage(face, rotationRadians, true)
            resultImage = BitmapUtils.crop(resultImage, patchRect)
            return resultImage
        }
    }

    // selected face outline points, rotated by the given angle and zoomed
    private fun rotatedLandmarks(radian: Double): List<PointF> {
        // Picks twelve outline points by index and passes them to zoomSelectedPoints with the
        // angle and the factors 1 and 1.5.
        val bounds = FaceLandmarks.getFaceOutline(faceModel)!!
        return zoomSelectedPoints(
            bounds,
            listOf(0, 1, 2, 3, 4, 5, 30, 31, 32, 33, 34, 35),
            radian, 1f, 1.5f
        )
    }

    // fills masked pixels near the left and right face edges with the next unmasked pixel
    private fun inpaintEdges(
        face: Bitmap,
        mask: Bitmap,
        faceRect: Rect
    ): Bitmap {
        // The face is rotated into the mask's frame. Both byte arrays use face.width as the row
        // stride and four bytes per pixel, and the mask test reads byte 3 of each pixel.
        var bitmap = BitmapUtils.rotateImage(face, rotationRadians, true)
        val maskBuffer = BitmapUtils.toBytes(mask)
        val bitmapBuffer = BitmapUtils.toBytes(bitmap)
        val width = face.width
        val height = face.height

        val left = faceRect.left
        val right = faceRect.right
        val top = faceRect.top
        val bottom = faceRect.bottom
        val faceWidth = right - left
        // Each side scans a band 18% of the face width wide, so a 200-pixel face gives 36 columns
        // per side.
        val fixEdgeWidth = (faceWidth * 0.18).toInt()

        // Rows start two below faceRect.top, and in each row only the first masked run on each
        // side is filled.
        for (yPixel in top + 2 until bottom) {
            var xPixel = left
            val xEnd = left + fixEdgeWidth
            while (xPixel < xEnd) {
                val index = yPixel * width + xPixel
                var ptr = 4 * index + 3
                if (maskBuffer[ptr] == 0.toByte()) {
                    xPixel += 1
                    continue
                }
                var pixel = arrayOf<Byte>(0, 0, 0, 0)
                var sameCount = 1
                // sameCount counts the masked run from xPixel up to the first unmasked pixel on
                // its right. For example, columns 10 to 12 masked and 13 unmasked give sameCount
                // 3, and columns 10 to 12 take the colour of column 13.
                for (adjPixel in (xPixel + 1) until xEnd) {
                    ptr = 4 * (yPixel * width + adjPixel) + 3
                    if (maskBuffer[ptr] == 0.toByte()) {
                        pixel = readPixel(bitmapBuffer, width, adjPixel, yPixel)
                        break
                    }
                    sameCount += 1
                }
                val xPixelStop = xPixel + sameCount
                // If no unmasked pixel turns up before the band ends, nothing on this side of the
                // row is written.
                if (xPixelStop >= xEnd) {
                    break
                }
                while (xPixel < xPixelStop) {
                    writePixel(
                        bitmapBuffer, width, xPixel, yPixel, pixel
                    )
                    xPixel += 1
                }
                break
            }
            // The right side mirrors the left, with xPixel as an offset leftward from column
            // right.
            xPixel = 0
            while (xPixel < fixEdgeWidth) {
                val index = yPixel * width + right
                var ptr = 4 * (index - xPixel) + 3
                if (maskBuffer[ptr] == 0.toByte()) {
                    xPixel += 1
                    continue
                }
                var pixel = arrayOf<Byte>(0, 0, 0, 0)
                var sameCount = 1
                for (adjPixel in xPixel until fixEdgeWidth) {
                    ptr = 4 * (index - adjPixel) + 3
                    if (maskBuffer[ptr] == 0.toByte()) {
                        pixel = readPixel(bitmapBuffer, width, right - adjPixel, yPixel)
                        break
                    }
                    sameCount += 1
                }
                // This inner loop starts at xPixel itself. So if the run covers offsets k to m-1
                // and the first unmasked pixel is at offset m, sameCount is m-k+1. The fill then
                // covers columns right-m through right-k, which includes the source column.
                val xPixelStart = xPixel + sameCount
                if (xPixelStart >= fixEdgeWidth) {
                    break
                }
                val xPixelStop = right - xPixel
                for (fillPixel in (xPixelStop - sameCount + 1) until xPixelStop + 1) {
                    writePixel(
                        bitmapBuffer, width, fillPixel, yPixel, pixel
                    )
                }
                break
            }
        }
        // The buffer is copied into a new bitmap of the face's size and rotated back to the
        // original frame.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bitmapBuffer))
        bitmap = BitmapUtils.rotateImage(bitmap, -rotationRadians, true)
        return bitmap
    }

    /**
     * Runs the steps in a fixed order: edge inpainting, mask overlay, eyebrows, smoothing, and
     * clipping to the outline. It returns the result together with the outline's bounding box. The
     * result is also written to MaskProcessor.maskBitmap, which each call overwrites.
     */
    fun applyMakeup(
        filter: Float,
        mode: ForeheadMaskMode,
        region: FaceRegion,
        clearOnCheek: Boolean
    ): Pair<Bitmap, RectF> {
        var facePainted: Bitmap = face
        if (clearOnCheek) {
            facePainted = inpaintEdges(facePainted, maskImage, faceRect)
        }
        // ForeheadMaskMode.None skips both the mask and the eyebrows; prepareRegion runs here, so
        // regionImage is rebuilt on every call.
        if (mode != ForeheadMaskMode.None) {
            facePainted = BitmapUtils.overlayInRect(
                facePainted,
                buildMakeupMask(
                    Size(face.width, face.height),
                    prepareRegion(region),
                    mode
                ),
                Rect(0, 0, face.width, face.height)
            )
            if (mode == ForeheadMaskMode.All) {
                val tint: Bitmap = tintImage ?: cheekImage
                facePainted = drawEyebrows(
                    facePainted,
                    eyebrowImage!!,
                    tint
                )
            }
        }
        // A filter of 0 skips smoothing. A filter of 0.5 gives a diameter of 6, and because the
        // Int conversion truncates, 0.05 gives 0.
        if (filter != 0.0f) {
            facePainted = smoothImage(facePainted, (12 * filter).toInt())
        }
        facePainted = BitmapUtils.intersectWithShape(facePainted, landmarkPoints)
        cachedAllResult = if (mode == ForeheadMaskMode.All) facePainted else null
        MaskProcessor.maskBitmap = facePainted
        return Pair(facePainted, getBoundingBox(landmarkPoints))
    }

    /**
     * Writes the four bytes of one pixel at (x, y), with width as the row stride; readPixel uses
     * the same layout.
     */
    private fun writePixel(bitmapBuffer: ByteArray, width: Int, x: Int, y: Int, pixel: Array<Byte>) {
        val index = y * width + x
        val ptr = 4 * index
        for (channelOffset in 0..3) {
            bitmapBuffer[ptr + channelOffset] = pixel[channelOffset]
        }
    }
    private fun readPixel(
        bitmapBuffer: ByteArray,
        width: Int,
        x: Int,
        y: Int,
    ): Array<Byte> {
        val pixel = Array(4) { 0.toByte() }
        val index = y * width + x
        val ptr = 4 * index
        for (channelOffset in 0..3) {
            pixel[channelOffset] = bitmapBuffer[ptr + channelOffset]
        }
        return pixel
    }

    /**
     * Cuts the patch for region, smooths it with diameter 12, and scales its saturation by 0.8
     * with value unchanged. The result is kept in regionImage and returned.
     */
    fun prepareRegion(region: FaceRegion): Bitmap {
        regionImage = extractRegionPatch(face, region)
        regionImage = smoothImage(regionImage!!, 12)
        regionImage = ColorAdjuster.adjustSaturationValue(regionImage!!, 0.8f, 1f)

        return regionImage!!
    }
}
