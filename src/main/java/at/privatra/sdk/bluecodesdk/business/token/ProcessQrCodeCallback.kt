/*
 * Delivers a QR code processing result to a suspended coroutine; a null response is passed through
 * unchanged as a valid result, and only onError makes the waiting caller throw the token
 * exception.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.BCTokenQRCodeResponse
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

class ProcessQrCodeCallback internal constructor(private val continuation: CancellableContinuation<BCTokenQRCodeResponse?>) :
    BCTokenManager.BCTokenResultCallback<BCTokenQRCodeResponse?> {
    override fun onError(error: BCTokenException) {
        continuation.resumeWithException(error)
    }

    override fun onResult(result: BCTokenQRCodeResponse?) {
        continuation.resume(result, null)
    }
}
