package at.privatra.sdk.token

/**
 * The call failed inside the SDK or at the backend.
 */
class BCTokenInternalException : BCTokenException()
