package at.privatra.sdk.bluecodesdk.business.models

/**
 * No URL could be had for the page asked for.
 */
object BCUiInvalidUrlError : BCUiError()
