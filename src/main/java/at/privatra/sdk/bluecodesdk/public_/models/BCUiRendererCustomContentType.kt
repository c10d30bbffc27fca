package at.privatra.sdk.bluecodesdk.public_.models

/**
 * Text shown before (PREFIX) or after (SUFFIX) the payment code.
 */
enum class BCUiRendererCustomContentType {
    PREFIX,
    SUFFIX
}
