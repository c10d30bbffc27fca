/*
 * Turns each ErrorEmitter event into a user-facing string for a fragment. Resource errors resolve
 * through getString and plain text passes straight through. Throwables are localized and also
 * logged as warnings.
 */
package de.galdabex.f95.utils

import android.content.Context
import androidx.fragment.app.Fragment
import de.galdabex.f95.R
import de.galdabex.f95.api.isNetworkException
import de.galdabex.utils.emitter.ErrorEmitter
import de.galdabex.utils.extensions.collectFlowInUi
import timber.log.Timber

fun Fragment.collectErrorsOnUiThread(errorEmitter: ErrorEmitter, block: (String) -> Unit) =
    collectFlowInUi(errorEmitter.flow) {
        when (it) {
            is ErrorEmitter.Type.ResError -> block.invoke(getString(it.resId))
            is ErrorEmitter.Type.StringError -> block.invoke(it.text)
            is ErrorEmitter.Type.ThrowableError -> {
                block.invoke(it.throwable.localize(requireContext()))
                Timber.w(it.throwable)
            }
        }
    }

fun Throwable.localize(ctx: Context): String {
    // Network failures always get the fixed no-network text. Otherwise the chain tries
    // localizedMessage, then message, then the generic text, and an empty result also falls back
    // to generic.
    val txt =
        if (this.isNetworkException()) ctx.getString(R.string.error_no_network) else localizedMessage
            ?: message
            ?: ctx.getString(R.string.error_generic)
    return if (txt.isEmpty()) ctx.getString(R.string.error_generic) else txt
}
