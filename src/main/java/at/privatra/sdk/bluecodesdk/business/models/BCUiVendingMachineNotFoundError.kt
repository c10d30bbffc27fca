package at.privatra.sdk.bluecodesdk.business.models

/** Thrown when the vending machine cannot be found. */
object BCUiVendingMachineNotFoundError : BCUiError()
