package at.privatra.sdk.bluecodesdk.business.models

/**
 * A page asked to open a plain http link, which the SDK refuses.
 */
object BCUiHttpError : BCUiError()
