package at.privatra.sdk.token

/**
 * The PIN is shorter than four bytes.
 */
class BCTokenInvalidPinLengthException : BCTokenException()
