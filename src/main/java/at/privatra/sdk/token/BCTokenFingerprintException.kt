package at.privatra.sdk.token

/**
 * A fingerprint or biometric prompt error, with the platform's error code.
 */
class BCTokenFingerprintException(val code: Int, message: String?) : BCTokenException(message)
