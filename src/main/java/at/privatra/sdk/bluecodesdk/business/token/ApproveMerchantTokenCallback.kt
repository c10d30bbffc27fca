/*
 * Adapts the token manager's callback interface to a suspended coroutine: a Boolean result resumes
 * the waiting caller with that value, and a token error is rethrown there.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class ApproveMerchantTokenCallback internal constructor(private val continuation: CancellableContinuation<Boolean>) :
    BCTokenManager.BCTokenResultCallback<Boolean> {
    override fun onError(error: BCTokenException) {
        continuation.resumeWithException(error)
    }

    override fun onResult(result: Boolean) {
        continuation.resume(result, null)
    }
}
