package app.zalletix

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions

/**
 * Shared state: each detection overwrites detectedFaces, imageSize and the outline override for
 * every caller.
 */
object FaceLandmarks {
    @JvmStatic
    var faceListener: FaceListener? = null
    /**
     * Accessing this before the first successful detection throws, and the getters that read index
     * 0 throw after a detection that found no faces.
     */
    lateinit var detectedFaces: List<Face>
    private var facePoints: MutableList<PointF> = mutableListOf()

    private val detector: com.google.mlkit.vision.face.FaceDetector

    lateinit var imageSize: Size
    init {
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(2)
            .setContourMode(2)
            .setLandmarkMode(2)
            .setClassificationMode(2)
            .build()

        detector = FaceDetection.getClient(options)
    }

    fun detectFaces(bitmap: Bitmap) {
        // This is set as soon as detection is requested, while detectedFaces changes only in the
        // success callback, so the two can come from different bitmaps.
        imageSize = Size(bitmap.width, bitmap.height)
        val image = InputImage.fromBitmap(bitmap, 0)

        detector.process(image)
            .addOnSuccessListener { faces ->
                detectedFaces = faces

                if (faces.isEmpty() == false && faces[0] != null) {
                    // Clearing the override makes getFaceOutline read the detected contour again.
                    FaceLandmarks.facePoints = mutableListOf()
                    val facePoints = mutableListOf<PointF>()

                    val outlinePoints = FaceLandmarks.getFaceOutline(faces[0])!!

                    for (p in outlinePoints) {
                        facePoints.add(PointF(p.x, p.y))
                    }

                    // Listeners never get an empty list: no faces, or a null first entry, is
                    // reported as null.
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

    fun getAllFacePoints(): List<PointF> {

        val face = detectedFaces[0]
        // Index positions in the result follow this order, so reordering shifts every later index;
        // a missing contour throws.
        val points = FaceLandmarks.getFaceOutline(face)!!
            .plus(FaceLandmarks.getEyePoints(face, true)!!)
            .plus(FaceLandmarks.getEyePoints(face, false)!!)
            .plus(FaceLandmarks.getEyebrowPoints(face, true)!!)
            .plus(FaceLandmarks.getEyebrowPoints(face, false)!!)
            .plus(FaceLandmarks.getLipPoints(face)!!)
            .plus(FaceLandmarks.getNoseBridgeContour(face)!!)
            .plus(FaceLandmarks.getNoseBottomContour(face)!!)

        return points
    }


    fun getChinCenter( face: Face): PointF? {
        // Get the face contour
        val faceOvalContour = face.getContour(1) ?: return null

        // Take points 17 and 18 of the contour
        val p1 = faceOvalContour.points[17]
        // Throws if the contour has fewer than 19 points.
        val p2 = faceOvalContour.points[18]

        // Calculate the midpoint of these two points
        return PointF((p1.x + p2.x) * 0.5f, (p1.y + p2.y) * 0.5f)
    }



    fun getEyePoints( face: Face, leftEye: Boolean): List<PointF>? {
        val type = if (leftEye) 6 else 7
        return face.getContour(type)?.points?.map { PointF(it.x, it.y) }
    }

    /**
     * Either contour missing gives null rather than a partial outline.
     */
    fun getEyebrowPoints(face: Face,leftEyebrow: Boolean): List<PointF>? {
        val faceContour1 = if (leftEyebrow) 2 else 4
        val faceContour2 = if (leftEyebrow) 3 else 5

        val points = mutableListOf<PointF>()

        // Get the top points of the eyebrow
        val eyebrowTopPoints = face.getContour(faceContour1)?.points ?: return null
        eyebrowTopPoints.forEach { points.add(PointF(it.x, it.y)) }

        // Get the bottom points of the eyebrow in reverse order
        val eyebrowBottomPoints = face.getContour(faceContour2)?.points ?: return null
        // Reversing the lower edge makes the points trace one closed loop, suitable for toPath.
        eyebrowBottomPoints.reversed().forEach { points.add(PointF(it.x, it.y)) }

        return points
    }


    fun getRollRadians(): Double {
        val rollDegrees = detectedFaces[0].headEulerAngleZ
        val rollRadians = rollDegrees * Math.PI / 180
        return rollRadians
    }


    /**
     * The override applies to whatever face is passed in, not only the one it was taken from.
     */
    fun getFaceOutline(face: Face): List<PointF>? {
        // Points set earlier take precedence over the detected contour
        if ( facePoints.isNullOrEmpty() == false){
            return facePoints.map { PointF(it.x, it.y) }
        }

        return face.getContour(1)?.points?.map { PointF(it.x, it.y) }
    }

    fun getHeadAngles( face: Face): List<Float> {
        // Head Euler angles X, Y and Z
        return listOf(
            face.headEulerAngleX,
            face.headEulerAngleY,
            face.headEulerAngleZ
        )
    }

    fun getLipPoints( face: Face): List<PointF>? {
        val points = mutableListOf<PointF>()

        // Get the upper lip points
        val upperLipTopPoints = face.getContour(8)?.points ?: return null
        upperLipTopPoints.forEach { points.add(PointF(it.x, it.y)) }

        // Get the lower lip points
        val lowerLipBottomPoints = face.getContour(11)?.points ?: return null
        lowerLipBottomPoints.forEach { points.add(PointF(it.x, it.y)) }

        return points
    }



    fun getCheekMidpoint( face: Face): PointF? {
        val leftCheek = face.getLandmark(5)
        val rightCheek = face.getLandmark(11)

        // Null when either point is missing.
        return if (leftCheek != null && rightCheek != null) {
            PointF(
                (leftCheek.position.x + rightCheek.position.x) * 0.5f,
                (leftCheek.position.y + rightCheek.position.y) * 0.5f
            )
        } else {
            null
        }
    }

    fun getNoseBottomContour(face: Face): List<PointF>? {
        val noseBottomPoints = face.getContour(13)?.points ?: return null
        return noseBottomPoints.map { PointF(it.x, it.y) }
    }

    fun getNoseBridgeContour(face: Face): List<PointF>? {
        val noseBridgePoints = face.getContour(12)?.points ?: return null
        return noseBridgePoints.map { PointF(it.x, it.y) }
    }

    fun getRotatedFacePoints(): List<PointF> {
        val face = detectedFaces[0]
        val points = getAllFacePoints()
        // Degrees to radians, as in getRollRadians; the rotation centre is the image centre, not
        // the face.
        val angle = face.headEulerAngleZ * Math.PI / 180

        val rotated = points.rotatePoints(PointF(imageSize.width * 0.5f, imageSize.height * 0.5f), angle)

        return rotated
    }

    fun setFacePoints(facePoint:List<PointF>) {
        // Copies are stored, so later changes to the caller's points do not affect the outline.
        FaceLandmarks.facePoints = facePoint.map { PointF(it.x, it.y) }.toMutableList()
    }
}
