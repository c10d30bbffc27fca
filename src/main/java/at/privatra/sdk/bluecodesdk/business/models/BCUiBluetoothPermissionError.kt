package at.privatra.sdk.bluecodesdk.business.models

/** Thrown when the Bluetooth permissions is not granted by user. */
object BCUiBluetoothPermissionError : BCUiError()
