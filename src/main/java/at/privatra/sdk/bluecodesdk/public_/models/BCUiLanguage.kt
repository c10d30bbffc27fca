package at.privatra.sdk.bluecodesdk.public_.models

/**
 * A language of the SDK's UI; each has a token-SDK language of the same name.
 */
enum class BCUiLanguage {
    DE,
    EN
}
