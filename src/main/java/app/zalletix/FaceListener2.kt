package app.zalletix

import com.google.mlkit.vision.face.Face

interface FaceListener2 {
    /**
     * Null means detection failed. An empty list means no face was found.
     */
    fun onFacesDetected(faces: List<Face>?)
}
