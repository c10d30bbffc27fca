package at.privatra.sdk.bluecodesdk.utils.coroutines

import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Suspends until the callback fires. onResult resumes with the result and onError rethrows the
 * BCTokenException to the caller. Invoking the callback a second time makes the continuation throw
 * IllegalStateException.
 */
suspend inline fun <T> awaitCallback(crossinline block: (BCTokenManager.BCTokenResultCallback<T>) -> Unit) =
    suspendCancellableCoroutine {
        block.invoke(object : BCTokenManager.BCTokenResultCallback<T> {
            override fun onResult(result: T) {
                it.resume(result)
            }

            override fun onError(error: BCTokenException) {
                it.resumeWithException(error)
            }

        })
    }

/**
 * Runs [block] as deferred in [scope] with an active loading flag ([loadingFlow]). Ends the loading flag when the block finished.
 * Throws TimeoutCancellationException if the block is not completed before [timeout]. Throws CancellationException when [scope] is cancelled.
 *
 * @param timeout If not positive, no timeout exception will be thrown
 * @param delay Currently not used.
 */
suspend fun <T> runWithProgress(
    scope: CoroutineScope,
    loadingFlow: MutableStateFlow<Boolean>?,
    timeout: Long = -1,
    delay: Long = 1000,
    block: suspend () -> T
): T {
    // Shows the loading flag for as long as the block runs. The coroutine waits on its own Job
    // until it is cancelled, and the finally block resets the flag even when cancellation ends it.
    val loadingCoroutine = scope.launch {
        loadingFlow?.value = true
        try {
            // Suspends until this coroutine gets cancelled
            coroutineContext[Job]!!.join()
        } finally {
            loadingFlow?.value = false
        }
    }
    return scope.async { block() }.run {
        try {
            if (timeout > 0) {
                // The timeout is in milliseconds, so 5000 allows 5 s. Zero or a negative value waits
                // without limit.
                withTimeout(timeout) { await() }
            } else {
                await()
            }
        } finally {
            // Deferred job is done - cancel loading coroutine
            loadingCoroutine.cancel()
        }
    }
}
