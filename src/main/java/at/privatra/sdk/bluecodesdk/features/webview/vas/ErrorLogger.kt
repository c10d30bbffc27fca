/*
 * Writes a BCUiError to Timber at error level; callers invoke the object like a function.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import at.privatra.sdk.bluecodesdk.business.models.BCUiError
import timber.log.Timber

/**
 * Logs a UI error.
 * */
internal object ErrorLogger {
    operator fun invoke(e: BCUiError) {
        Timber.e(e)
    }
}
