package app.zalletix

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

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
    lateinit var detectedFaces: List<qb.a_2>
    private var facePoints: MutableList<PointF> = mutableListOf()

    private val detector: qb.d_2

    lateinit var imageSize: Size
    init {
        val options = qb.e_2.a_2()
            .e(2)
            .c(2)
            .d(2)
            .b(2)
            .a()

        detector = qb.c_2.a(options)
    }

    fun detectFaces(bitmap: Bitmap) {
        // This is set as soon as detection is requested, while detectedFaces changes only in the
        // success callback, so the two can come from different bitmaps.
        imageSize = Size(bitmap.width, bitmap.height)
        val image = ob.a_2.a(bitmap, 0)

        detector.t(image)
            .f { faces ->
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
            .d {
                faceListener?.onFacesDetected(null)
            }
    }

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


    fun getChinCenter( face: qb.a_2): PointF? {
        // Get the face contour
        val faceOvalContour = face.b(1) ?: return null

        // Take points 17 and 18 of the contour
        val p1 = faceOvalContour.a()[17]
        // Throws if the contour has fewer than 19 points.
        val p2 = faceOvalContour.a()[18]

        // Calculate the midpoint of these two points
        return PointF((p1.x + p2.x) * 0.5f, (p1.y + p2.y) * 0.5f)
    }



    fun getEyePoints( face: qb.a_2, leftEye: Boolean): List<PointF>? {
        val type = if (leftEye) 6 else 7
        return face.b(type)?.a()?.map { PointF(it.x, it.y) }
    }

    /**
     * Either contour missing gives null rather than a partial outline.
     */
    fun getEyebrowPoints(face: qb.a_2,leftEyebrow: Boolean): List<PointF>? {
        val faceContour1 = if (leftEyebrow) 2 else 4
        val faceContour2 = if (leftEyebrow) 3 else 5

        val points = mutableListOf<PointF>()

        // Get the top points of the eyebrow
        val eyebrowTopPoints = face.b(faceContour1)?.a() ?: return null
        eyebrowTopPoints.forEach { points.add(PointF(it.x, it.y)) }

        // Get the bottom points of the eyebrow in reverse order
        val eyebrowBottomPoints = face.b(faceContour2)?.a() ?: return null
        // Reversing the lower edge makes the points trace one closed loop, suitable for toPath.
        eyebrowBottomPoints.reversed().forEach { points.add(PointF(it.x, it.y)) }

        return points
    }


    fun getRollRadians(): Double {
        val rollDegrees = detectedFaces[0].e()
        val rollRadians = rollDegrees * Math.PI / 180
        return rollRadians
    }


    /**
     * The override applies to whatever face is passed in, not only the one it was taken from.
     */
    fun getFaceOutline(face: qb.a_2): List<PointF>? {
        // Points set earlier take precedence over the detected contour
        if ( facePoints.isNullOrEmpty() == false){
            return facePoints.map { PointF(it.x, it.y) }
        }

        return face.b(1)?.a()?.map { PointF(it.x, it.y) }
    }

    fun getHeadEulerAngles( face: qb.a_2): List<Float> {
        // Head Euler angles X, Y and Z
        return listOf(
            face.c(),
            face.d(),
            face.e()
        )
    }

    fun getLipPoints( face: qb.a_2): List<PointF>? {
        val points = mutableListOf<PointF>()

        // Get the upper lip points
        val upperLipTopPoints = face.b(8)?.a() ?: return null
        upperLipTopPoints.forEach { points.add(PointF(it.x, it.y)) }

        // Get the lower lip points
        val lowerLipBottomPoints = face.b(11)?.a() ?: return null
        lowerLipBottomPoints.forEach { points.add(PointF(it.x, it.y)) }

        return points
    }



    fun getCheekMidpoint( face: qb.a_2): PointF? {
        val leftCheek = face.f(5)
        val rightCheek = face.f(11)

        // Null when either point is missing.
        return if (leftCheek != null && rightCheek != null) {
            PointF(
                (leftCheek.a().x + rightCheek.a().x) * 0.5f,
                (leftCheek.a().y + rightCheek.a().y) * 0.5f
            )
        } else {
            null
        }
    }

    fun getNoseBottomContour(face: qb.a_2): List<PointF>? {
        val noseBottomPoints = face.b(13)?.a() ?: return null
        return noseBottomPoints.map { PointF(it.x, it.y) }
    }

    fun getNoseBridgeContour(face: qb.a_2): List<PointF>? {
        val noseBridgePoints = face.b(12)?.a() ?: return null
        return noseBridgePoints.map { PointF(it.x, it.y) }
    }

    fun getRotatedFacePoints(): List<PointF> {
        val face = detectedFaces[0]
        val points = getAllFacePoints()
        // Degrees to radians, as in getRollRadians; the rotation centre is the image centre, not
        // the face.
        val angle = face.e() * Math.PI / 180

        val rotated = points.rotatePoints(PointF(imageSize.width * 0.5f, imageSize.height * 0.5f), angle)

        return rotated
    }

    fun setFacePoints(facePoint:List<PointF>) {
        // Copies are stored, so later changes to the caller's points do not affect the outline.
        FaceLandmarks.facePoints = facePoint.map { PointF(it.x, it.y) }.toMutableList()
    }
}
