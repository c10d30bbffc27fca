package de.galdabex.utils.emitter

import androidx.annotation.StringRes
import kotlinx.coroutines.flow.Flow

/**
 * Errors for a screen to show: a string resource, a text or a throwable.
 */
class ErrorEmitter : Emitter<ErrorEmitter.Type>() {
    sealed class Type {
        data class ResError(@StringRes val resId: Int) : Type()
        data class StringError(val text: String) : Type()
        data class ThrowableError(val throwable: Throwable) : Type()
    }

    val flow: Flow<Type>
        get() = receive()
}
