/*
 * Turns the token manager's fingerprint unlock callbacks into the result of a suspended coroutine.
 * An unlock result resumes it with that Boolean, cancellation resumes it with null, and
 * authentication or unlock errors resume it with the exception. Each resume checks isActive first,
 * so a callback that arrives after cancellation or an earlier resume is dropped instead of
 * resuming twice.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenFingerprintException
import at.privatra.sdk.token.BCTokenManager

import kotlinx.coroutines.CancellableContinuation

class BiometricUnlockCallback internal constructor(
    private val continuation: CancellableContinuation<Boolean?>
) : BCTokenManager.BCTokenFingerprintCallback {
    override fun onUnlockResult(result: Boolean) {
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(result))
        }
    }

    // Cancellation resumes with null instead of failing.
    override fun onAuthenticationCancelled() {
        if (continuation.isActive) {
            continuation.resumeWith(Result.success(null))
        }
    }

    override fun onAuthenticationError(error: BCTokenFingerprintException) {
        if (continuation.isActive) {
            continuation.resumeWith(Result.failure(error))
        }
    }

    /**
     * Failed attempts and plain success do not resume, so the caller keeps waiting for
     * onUnlockResult or an error.
     */
    override fun onAuthenticationFailed(error: BCTokenFingerprintException) {
        return
    }

    override fun onAuthenticationSucceeded() {
        return
    }

    override fun onUnlockError(error: BCTokenException) {
        if (continuation.isActive) {
            continuation.resumeWith(Result.failure(error))
        }
    }
}
