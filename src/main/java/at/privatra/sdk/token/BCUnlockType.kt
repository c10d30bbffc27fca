package at.privatra.sdk.token

/**
 * How the SDK was last unlocked; sent with the card list request.
 */
enum class BCUnlockType(val value: String) {
    BCUnlockTypeUnknown("unknown"),
    BCUnlockTypePin("pin"),
    BCUnlockTypeBiometric("biometric")
}
