package at.privatra.sdk.bluecodesdk.public_.models

/**
 * How the payment code is drawn.
 */
enum class BCUiRenderType {
    BARCODE,
    QR_CODE
}
