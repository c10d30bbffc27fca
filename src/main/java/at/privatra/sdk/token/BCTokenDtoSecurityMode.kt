package at.privatra.sdk.token

/**
 * The backend's security mode for this device; with "signature" requests carry a header signature.
 */
class BCTokenDtoSecurityMode(val mode: String?) {
    val isSignature: Boolean get() = mode == "signature"
}
