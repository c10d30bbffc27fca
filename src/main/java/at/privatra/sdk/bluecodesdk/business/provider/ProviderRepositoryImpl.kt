/*
 * Keeps one provider of each kind in a plain private field, where each setter overwrites the field
 * and each getter returns the last value set, or null. Values are stored as given, with no
 * validation or default substitution. The fields are ordinary vars with no locking, so callers
 * coordinate any access from several threads.
 */
package at.privatra.sdk.bluecodesdk.business.provider

import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiCustomLayoutProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiCustomOnboardingProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiLoadingViewProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiLocationProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiSettingsProvider

class ProviderRepositoryImpl : ProviderRepository, KoinComponent {
    /**
     * Starts null until the host sets a provider, and the getter returns null rather than a
     * fallback.
     */
    private var locationProvider: BCUiLocationProvider? = null

    override fun getLocationProvider(): BCUiLocationProvider? {
        return locationProvider
    }

    override fun setLocationProvider(locationProvider: BCUiLocationProvider?) {
        this.locationProvider = locationProvider
    }

    /**
     * Setting null removes a previously registered settings provider.
     */
    private var settingsProvider: BCUiSettingsProvider? = null

    override fun getSettingsProvider(): BCUiSettingsProvider? {
        return settingsProvider
    }

    override fun setSettingsProvider(settingsProvider: BCUiSettingsProvider?) {
        this.settingsProvider = settingsProvider
    }

    /**
     * The same instance is returned on every get until it is replaced.
     */
    private var loadingViewProvider: BCUiLoadingViewProvider? = null

    override fun getLoadingViewProvider(): BCUiLoadingViewProvider? {
        return loadingViewProvider
    }

    override fun setLoadingViewProvider(loadingViewProvider: BCUiLoadingViewProvider?) {
        this.loadingViewProvider = loadingViewProvider
    }

    /**
     * Stored as given and returned unchanged until the next set call.
     */
    private var customLayoutProvider: BCUiCustomLayoutProvider? = null

    override fun getCustomLayoutProvider(): BCUiCustomLayoutProvider? {
        return customLayoutProvider
    }

    override fun setCustomLayoutProvider(customLayoutProvider: BCUiCustomLayoutProvider?) {
        this.customLayoutProvider = customLayoutProvider
    }

    /**
     * Stays null unless the host registers an onboarding provider.
     */
    private var customOnboardingProvider: BCUiCustomOnboardingProvider? = null

    override fun getCustomOnboardingProvider(): BCUiCustomOnboardingProvider? {
        return customOnboardingProvider
    }

    override fun setCustomOnboardingProvider(customOnboardingProvider: BCUiCustomOnboardingProvider?) {
        this.customOnboardingProvider = customOnboardingProvider
    }

    /**
     * Backs every getString lookup, and with it null each lookup yields an empty string.
     */
    private var translationProvider: TranslationProvider? = null

    override fun getTranslationProvider(): TranslationProvider? {
        return translationProvider
    }

    override fun setTranslationProvider(translationProvider: TranslationProvider?) {
        this.translationProvider = translationProvider
    }
}
