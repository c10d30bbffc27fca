package at.privatra.sdk.bluetooth

/**
 * An error of the vending machine's REST or Bluetooth exchange, carrying the message shown to the user.
 */
open class RestException(message: String?) : Exception(message)
