/*
 * Validates the page's German and English texts and installs them as the translation provider only
 * when neither check throws.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.provider.TranslationProviderImpl
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import timber.log.Timber

/**
 * The page hands over the texts of the native views.
 */
internal class TranslationHandler(
    private val providerRepository: ProviderRepository,
    private val settingsRepository: SettingsRepository,
) : EventHandler {
    override suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean {
        if (event !is BridgeEvent.SetNativeUiTranslationProvider) return false
        try {
            // If either validate call throws, setTranslationProvider is skipped and the provider
            // already set stays in place.
            event.payload.de.validate()
            event.payload.en.validate()
            providerRepository.setTranslationProvider(TranslationProviderImpl(event.payload, settingsRepository))
        } catch (e: IllegalArgumentException) {
            // Only IllegalArgumentException is caught here; any other exception leaves handle.
            Timber.e(e, "Incomplete translations.")
        }
        return true
    }
}
