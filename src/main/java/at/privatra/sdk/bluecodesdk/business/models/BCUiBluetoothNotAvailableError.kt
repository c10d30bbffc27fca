package at.privatra.sdk.bluecodesdk.business.models

/** Thrown when the Bluetooth interface is not available on the device. */
object BCUiBluetoothNotAvailableError : BCUiError()
