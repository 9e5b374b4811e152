/*
 * Callback receiving detected faces, or null on failure or when none found.
 */
package app.zalletix

import com.google.mlkit.vision.face.Face

interface FaceListener {
    fun onFacesDetected(faces: List<Face>?)
}
