/*
 * Builds OnboardingWebViewViewModel from the settings, UI state and provider repositories resolved
 * in the scope.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.features.webview.onboarding.OnboardingWebViewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class OnboardingWebViewViewModelDefinition : (Scope, ParametersHolder) -> OnboardingWebViewViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): OnboardingWebViewViewModel {
        // When ProviderRepository is a single, this view model gets the same instance that
        // WebRepositoryImpl receives.
        return OnboardingWebViewViewModel(
            scope.get<SettingsRepository>(),
            scope.get<UiStateRepository>(),
            scope.get<ProviderRepository>(),
        )
    }
}
