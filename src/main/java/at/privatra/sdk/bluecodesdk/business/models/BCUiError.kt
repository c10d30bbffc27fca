package at.privatra.sdk.bluecodesdk.business.models

/** Base class for all SDK errors. */
sealed class BCUiError : Exception()
