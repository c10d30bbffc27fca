@file:JvmName("BCUiErrorKt")

package at.privatra.sdk.bluecodesdk.business.models

import at.privatra.sdk.bluetooth.BCRestBlueBuyStatusRestException
import at.privatra.sdk.token.BCTokenNoNetworkException

/**
 * Mapper for exceptions thrown in the internal BCSDK implementation.
 * Returns the internal error or falls back to BCUiGenericError.
 */
fun Exception.map(): BCUiError {
    // Branch order matters. A BCUiError passes through unchanged, and any unlisted exception
    // becomes BCUiGenericError, with a null message turned into an empty string.
    return when (this) {
        is BCUiError -> this
        is BCRestBlueBuyStatusRestException -> BCUiNetworkError
        is BCTokenNoNetworkException -> BCUiNetworkError
        else -> BCUiGenericError(message = message.orEmpty())
    }
}
