package at.privatra.sdk.token

/**
 * The card is not known.
 */
class BCTokenNoCardException : BCTokenException()
