/*
 * Runs ML Kit face detection on a bitmap and keeps the result in shared singleton state that the
 * getters read afterwards. detectFaces records the image size at once, then stores the faces and
 * notifies faceListener when the asynchronous task finishes; it passes null on failure or when no
 * face is found. The getters turn a face's contours and landmarks into PointF lists. An outline
 * stored with setFacePoints stands in for the detected face contour until the next detection that
 * finds a face.
 */
package app.zalletix

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.face.FaceLandmark

object FaceLandmarks {
    @JvmStatic
    var faceListener: FaceListener? = null
    /**
     * Unset until a task succeeds; the no-argument getters read index 0 and throw unless a
     * detection has found at least one face.
     */
    lateinit var detectedFaces: List<Face>
    /**
     * Outline override from setFacePoints; when non-empty, getFaceOutline returns it instead of
     * the detected contour.
     */
    private var facePoints: MutableList<PointF> = mutableListOf()

    private val detector: com.google.mlkit.vision.face.FaceDetector

    /**
     * Set before the asynchronous task runs, so while a task is pending it can describe a newer
     * bitmap than detectedFaces.
     */
    lateinit var imageSize: Size
    init {
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build()

        detector = FaceDetection.getClient(options)
    }

    fun detectFaces(bitmap: Bitmap) {
        imageSize = Size(bitmap.width, bitmap.height)
        val image = InputImage.fromBitmap(bitmap, 0)

        detector.process(image)
            .addOnSuccessListener { faces ->
                detectedFaces = faces

                if (faces.isNotEmpty() && faces[0] != null) {
                    // Clearing the override first makes getFaceOutline read the detector's own
                    // FACE contour; the !! throws if the face has none.
                    FaceLandmarks.facePoints = mutableListOf()
                    val facePoints = mutableListOf<PointF>()

                    val outlinePoints = FaceLandmarks.getFaceOutline(faces[0])!!

                    for (p in outlinePoints) {
                        facePoints.add(PointF(p.x, p.y))
                    }

                    faceListener?.onFacesDetected(faces)
                }
                else{
                    faceListener?.onFacesDetected(null)
                }
            }
            .addOnFailureListener {
                faceListener?.onFacesDetected(null)
            }
    }

    fun getFaces(): List<Face> = detectedFaces

    /**
     * Concatenates in a fixed order: outline, left eye, right eye, left brow, right brow, lips,
     * nose bridge, nose bottom. A missing contour throws through !!.
     */
    fun getAllFacePoints(): List<PointF> {

        val face = detectedFaces[0]
        return FaceLandmarks.getFaceOutline(face)!!
            .plus(FaceLandmarks.getEyePoints(face, true)!!)
            .plus(FaceLandmarks.getEyePoints(face, false)!!)
            .plus(FaceLandmarks.getEyebrowPoints(face, true)!!)
            .plus(FaceLandmarks.getEyebrowPoints(face, false)!!)
            .plus(FaceLandmarks.getLipPoints(face)!!)
            .plus(FaceLandmarks.getNoseBridgeContour(face)!!)
            .plus(FaceLandmarks.getNoseBottomContour(face)!!)
    }


    /**
     * Midpoint of FACE contour points 17 and 18, e.g. (100,200) and (110,204) give (105,202);
     * throws if the contour has fewer than 19 points.
     */
    fun getChinCenter( face: Face): PointF? {
        // Get the face contour
        val faceOvalContour = face.getContour(FaceContour.FACE) ?: return null

        // Take points 17 and 18 of the contour
        val p1 = faceOvalContour.points[17]
        val p2 = faceOvalContour.points[18]

        // Calculate the midpoint of these two points
        return PointF((p1.x + p2.x) * 0.5f, (p1.y + p2.y) * 0.5f)
    }



    fun getEyePoints( face: Face, leftEye: Boolean): List<PointF>? {
        val type = if (leftEye) FaceContour.LEFT_EYE else FaceContour.RIGHT_EYE
        return face.getContour(type)?.points?.map { PointF(it.x, it.y) }
    }

    /**
     * Joins the top contour forward and the bottom contour reversed, so tops a,b,c and bottoms
     * d,e,f give a,b,c,f,e,d, a path around the eyebrow; null if either is missing.
     */
    fun getEyebrowPoints(face: Face,leftEyebrow: Boolean): List<PointF>? {
        val topContour = if (leftEyebrow) FaceContour.LEFT_EYEBROW_TOP else FaceContour.RIGHT_EYEBROW_TOP
        val bottomContour = if (leftEyebrow) FaceContour.LEFT_EYEBROW_BOTTOM else FaceContour.RIGHT_EYEBROW_BOTTOM

        val points = mutableListOf<PointF>()

        // Get the top points of the eyebrow
        val eyebrowTopPoints = face.getContour(topContour)?.points ?: return null
        eyebrowTopPoints.forEach { points.add(PointF(it.x, it.y)) }

        // Get the bottom points of the eyebrow in reverse order
        val eyebrowBottomPoints = face.getContour(bottomContour)?.points ?: return null
        eyebrowBottomPoints.reversed().forEach { points.add(PointF(it.x, it.y)) }

        return points
    }


    /**
     * Converts the first face's roll from degrees, e.g. 30 becomes about 0.5236 radians.
     */
    fun getRollRadians(): Double {
        val rollDegrees = detectedFaces[0].headEulerAngleZ
        return rollDegrees * Math.PI / 180
    }


    fun getFaceOutline(face: Face): List<PointF>? {
        // Points set earlier take precedence over the detected contour
        if (facePoints.isNotEmpty()) {
            // Copies each point so callers cannot change the stored override.
            return facePoints.map { PointF(it.x, it.y) }
        }

        return face.getContour(FaceContour.FACE)?.points?.map { PointF(it.x, it.y) }
    }

    fun getHeadAngles( face: Face): List<Float> {
        // Head Euler angles X, Y and Z
        return listOf(
            face.headEulerAngleX,
            face.headEulerAngleY,
            face.headEulerAngleZ
        )
    }

    /**
     * Both lists keep the detector's order, upper-lip top first then lower-lip bottom; null if
     * either is missing.
     */
    fun getLipPoints( face: Face): List<PointF>? {
        val points = mutableListOf<PointF>()

        // Get the upper lip points
        val upperLipTopPoints = face.getContour(FaceContour.UPPER_LIP_TOP)?.points ?: return null
        upperLipTopPoints.forEach { points.add(PointF(it.x, it.y)) }

        // Get the lower lip points
        val lowerLipBottomPoints = face.getContour(FaceContour.LOWER_LIP_BOTTOM)?.points ?: return null
        lowerLipBottomPoints.forEach { points.add(PointF(it.x, it.y)) }

        return points
    }



    /**
     * Average of the two mouth-corner landmarks, e.g. (40,90) and (60,94) give (50,92); null when
     * either is absent.
     */
    fun getMouthMidpoint( face: Face): PointF? {
        val mouthLeft = face.getLandmark(FaceLandmark.MOUTH_LEFT)
        val mouthRight = face.getLandmark(FaceLandmark.MOUTH_RIGHT)

        return if (mouthLeft != null && mouthRight != null) {
            PointF(
                (mouthLeft.position.x + mouthRight.position.x) * 0.5f,
                (mouthLeft.position.y + mouthRight.position.y) * 0.5f
            )
        } else {
            null
        }
    }

    fun getNoseBottomContour(face: Face): List<PointF>? {
        val noseBottomPoints = face.getContour(FaceContour.NOSE_BOTTOM)?.points ?: return null
        return noseBottomPoints.map { PointF(it.x, it.y) }
    }

    fun getNoseBridgeContour(face: Face): List<PointF>? {
        val noseBridgePoints = face.getContour(FaceContour.NOSE_BRIDGE)?.points ?: return null
        return noseBridgePoints.map { PointF(it.x, it.y) }
    }

    /**
     * Passes every point from getAllFacePoints to rotatePoints with the image centre, e.g.
     * (320,240) for 640x480, and the roll in radians.
     */
    fun getRotatedFacePoints(): List<PointF> {
        val face = detectedFaces[0]
        val points = getAllFacePoints()
        val angle = face.headEulerAngleZ * Math.PI / 180

        return points.rotatePoints(PointF(imageSize.width * 0.5f, imageSize.height * 0.5f), angle)
    }

    /**
     * Stores a copy that replaces the outline until the next detection finding a face clears it.
     */
    fun setFacePoints(facePoint:List<PointF>) {
        FaceLandmarks.facePoints = facePoint.map { PointF(it.x, it.y) }.toMutableList()
    }
}
