package at.privatra.sdk.token

/**
 * The call needs a network connection and there is none.
 */
class BCTokenNoNetworkException : BCTokenException()
