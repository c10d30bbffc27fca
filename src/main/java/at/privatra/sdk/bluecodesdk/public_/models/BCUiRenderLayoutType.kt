package at.privatra.sdk.bluecodesdk.public_.models

/**
 * Where the payment code is drawn: on the card or in the default layout.
 */
enum class BCUiRenderLayoutType {
    CARD_LAYOUT,
    DEFAULT_LAYOUT
}
