package at.privatra.sdk.bluecodesdk.business.models

/**
 * There is no usable network connection, or a page could not be loaded for want of one.
 */
object BCUiNetworkError : BCUiError()
