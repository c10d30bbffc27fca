package at.privatra.sdk.bluecodesdk.public_.models

/**
 * Who creates and checks the PIN: the SDK's own pages, or the host app through BCUiSdk.setupPin and unlock.
 * Stored by ordinal, so the order stays.
 */
enum class BCUiPinHandlingMode {
    DEFAULT,
    PINCREATEDBYAPP,
    PINVERIFIEDBYAPP
}
