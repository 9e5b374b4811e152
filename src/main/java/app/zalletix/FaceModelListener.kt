package app.zalletix

import face.FaceModel

interface FaceListener2 {
    /**
     * Null means detection failed. An empty list means no face was found.
     */
    fun onFacesDetected(faces: List<FaceModel>?)
}
