/*
 * Declares three edit mode constants, normal, faceEdit and hairEdit, without behaviour.
 */
package app.zalletix

enum class EditMode {
    normal,
    faceEdit,
    hairEdit
}
