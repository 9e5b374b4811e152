/*
 * Runs face detection on bitmaps with a single ML Kit detector built once, set to accurate mode
 * with all landmarks and classification and no contours. Each call records the bitmap's size and
 * starts an asynchronous job. On success it stores the raw faces and hands the listener one
 * FaceModel per face; on failure it hands the listener null.
 */
package app.zalletix

import android.graphics.Bitmap
import android.util.Size
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions
import face.FaceModel

object FaceDetector {

    private val detector: com.google.mlkit.vision.face.FaceDetector

    /**
     * Both fields are only assigned by detectFaces, so reading them before the first call or the
     * first successful result throws.
     */
    lateinit var faces: List<Face>
    lateinit var size: Size
    @JvmStatic
    var listener: FaceModelListener? = null

    init {
        // High-accuracy landmark detection and face classification
        val options = FaceDetectorOptions.Builder()
            .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_NONE)
            .build()

        detector = FaceDetection.getClient(options)
    }

    @JvmStatic
    fun detectFaces(bitmap: Bitmap) {
        // Set before processing starts, so it always holds the size from the most recent call,
        // even while an earlier result is still pending.
        size = Size(bitmap.width, bitmap.height)
        // Rotation 0 means the bitmap is taken as already upright.
        val image = InputImage.fromBitmap(bitmap, 0)
        detector.process(image)
            .addOnSuccessListener { detected ->
                faces = detected
                listener?.onFacesDetected(faces.map(::FaceModel))
            }
            .addOnFailureListener { listener?.onFacesDetected(null) }
    }
}
