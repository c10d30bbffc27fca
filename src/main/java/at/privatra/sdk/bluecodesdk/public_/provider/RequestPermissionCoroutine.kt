/*
 * Suspends on the provider's permission request with askPermissionRationale fixed to false,
 * sending a grant to onDone and failures to onError.
 */
package at.privatra.sdk.bluecodesdk.public_.provider

import at.privatra.sdk.bluecodesdk.business.models.BCUiError

internal class RequestPermissionCoroutine(
    private val provider: BCUiLocationProviderImpl,
    private val onDone: () -> Unit,
    private val onError: (error: BCUiError) -> Unit,
) {
    suspend fun run() {
        provider.requestPermission(
            askPermissionRationale = false,
            onGranted = onDone,
            onError = onError
        )
    }
}
