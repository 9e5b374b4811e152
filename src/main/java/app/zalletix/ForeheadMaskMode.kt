/*
 * Declares five forehead mask mode constants, from None through All.
 */
package app.zalletix

enum class ForeheadMaskMode {
    None,
    Upper,
    Upper2,
    AllWithEyebrowHole,
    All
}
