package app.zalletix

interface FaceListener {
    /**
     * faces is never empty: it is null when detection fails or finds nothing.
     */
    fun onFacesDetected(faces: List<qb.a_2>?)
}
