/*
 * Callback that receives the result of one face detection run.
 */
package app.zalletix

import face.FaceModel

interface FaceModelListener {
    /**
     * Null means detection failed. An empty list means no face was found.
     */
    fun onFacesDetected(faces: List<FaceModel>?)
}
