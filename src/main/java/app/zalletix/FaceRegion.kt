/*
 * Declares two face region constants, Cheek and Eye, without behaviour.
 */
package app.zalletix

enum class FaceRegion {
    Cheek,
    Eye
}
