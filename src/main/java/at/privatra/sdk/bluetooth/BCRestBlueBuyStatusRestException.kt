package at.privatra.sdk.bluetooth

/**
 * Custom exception for the BlueBuy status REST interface, carrying its error code.
 */
class BCRestBlueBuyStatusRestException(val errorCode: Int, errorMessage: String) :
    RestException(errorMessage)
