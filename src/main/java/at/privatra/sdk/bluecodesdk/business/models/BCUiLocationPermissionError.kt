package at.privatra.sdk.bluecodesdk.business.models

/**
 * The location permission was denied, or location is switched off.
 */
object BCUiLocationPermissionError : BCUiError()
