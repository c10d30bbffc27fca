package at.privatra.sdk.token

/**
 * The call is not allowed in the SDK's current state.
 */
class BCTokenNotAllowedException : BCTokenException()
