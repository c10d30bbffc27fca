package at.privatra.sdk.bluecodesdk.business.models

/**
 * Any other failure, with its message.
 */
class BCUiGenericError(override val message: String) : BCUiError()
