/*
 * Suspends while the provider shows its explanation, passing onDone as the grant callback and
 * onError for failures.
 */
package at.privatra.sdk.bluecodesdk.public_.provider

import at.privatra.sdk.bluecodesdk.business.models.BCUiError

internal class ShowPermissionExplanationCoroutine(
    private val provider: BCUiLocationProviderImpl,
    private val onDone: () -> Unit,
    private val onError: (error: BCUiError) -> Unit,
) {
    suspend fun run() {
        provider.onShowExplanation(
            onGranted = onDone,
            onError = onError
        )
    }
}
