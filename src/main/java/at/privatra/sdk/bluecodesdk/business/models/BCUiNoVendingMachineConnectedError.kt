package at.privatra.sdk.bluecodesdk.business.models

/** Thrown when vending without a connected vending machine. */
object BCUiNoVendingMachineConnectedError : BCUiError()
