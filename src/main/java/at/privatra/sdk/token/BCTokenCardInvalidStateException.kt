package at.privatra.sdk.token

/**
 * The card is not in a state that allows the call.
 */
class BCTokenCardInvalidStateException : BCTokenException()
