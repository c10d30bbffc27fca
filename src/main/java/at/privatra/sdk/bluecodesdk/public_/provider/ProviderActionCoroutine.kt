/*
 * Wraps one call to the provider's openAppSettings, keeping no state.
 */
package at.privatra.sdk.bluecodesdk.public_.provider

internal class ProviderActionCoroutine(
    private val provider: BCUiLocationProviderImpl
) {
    fun run() {
        provider.openAppSettings()
    }
}
