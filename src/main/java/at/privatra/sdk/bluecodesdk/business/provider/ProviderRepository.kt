/*
 * Declares a holder for optional host-supplied UI providers (location, settings, loading view,
 * custom layout, onboarding and translation). Each provider is read and replaced through a
 * nullable getter and setter pair. A nullable-receiver helper turns the translation provider into
 * looked-up text.
 */
package at.privatra.sdk.bluecodesdk.business.provider

import at.privatra.sdk.bluecodesdk.public_.provider.BCUiCustomLayoutProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiCustomOnboardingProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiLoadingViewProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiLocationProvider
import at.privatra.sdk.bluecodesdk.public_.provider.BCUiSettingsProvider
import at.privatra.sdk.bluecodesdk.rust.dtos.NativeTranslationDto

interface ProviderRepository {
    /**
     * Null means no provider is registered; every setter also accepts null to clear a provider.
     */
    fun getLocationProvider(): BCUiLocationProvider?

    fun setLocationProvider(locationProvider: BCUiLocationProvider?)

    fun getSettingsProvider(): BCUiSettingsProvider?

    fun setSettingsProvider(settingsProvider: BCUiSettingsProvider?)

    fun getLoadingViewProvider(): BCUiLoadingViewProvider?

    fun setLoadingViewProvider(loadingViewProvider: BCUiLoadingViewProvider?)

    fun getCustomLayoutProvider(): BCUiCustomLayoutProvider?

    fun setCustomLayoutProvider(customLayoutProvider: BCUiCustomLayoutProvider?)

    fun getCustomOnboardingProvider(): BCUiCustomOnboardingProvider?

    fun setCustomOnboardingProvider(customOnboardingProvider: BCUiCustomOnboardingProvider?)

    /**
     * getString reads this on each call without caching, so a provider set or replaced later takes
     * effect on the next lookup.
     */
    fun getTranslationProvider(): TranslationProvider?

    fun setTranslationProvider(translationProvider: TranslationProvider?)
}

/**
 * The text the getter picks from the current translation, or "" when no translation is set.
 */
fun ProviderRepository?.getString(getter: (NativeTranslationDto) -> String?): String =
    this?.getTranslationProvider()?.getTranslation()?.let(getter) ?: ""
