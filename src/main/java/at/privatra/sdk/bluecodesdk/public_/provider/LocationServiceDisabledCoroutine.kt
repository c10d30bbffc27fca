/*
 * Wraps one call to the provider's onLocationServiceDisabled, keeping no state.
 */
package at.privatra.sdk.bluecodesdk.public_.provider

internal class LocationServiceDisabledCoroutine(
    private val provider: BCUiLocationProviderImpl,
) {
    fun run() {
        provider.onLocationServiceDisabled()
    }
}
