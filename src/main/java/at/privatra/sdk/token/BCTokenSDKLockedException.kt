package at.privatra.sdk.token

/**
 * The SDK is locked: unlock it with the PIN first.
 */
class BCTokenSDKLockedException : BCTokenException()
