/*
 * Backs the onboarding web view: construction fails unless the settings config carries an
 * appScheme, and afterwards the view model exposes the user agent, a flow of navigation requests
 * and a callback object for the web view. The callback either writes the resume flag to settings,
 * emits a close action through the UI state repository, emits mailto, phone or external browser
 * requests on navRequest, or hands location permission requests to the provider repository.
 */
package at.privatra.sdk.bluecodesdk.features.webview.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import at.privatra.sdk.bluecodesdk.business.models.BCUiError
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.uistate.UiAction
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.ExternalBrowserRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.MailtoRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.PhoneRequest

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class OnboardingWebViewViewModel(
    settingsRepository: SettingsRepository,
    uiStateRepository: UiStateRepository,
    private val providerRepository: ProviderRepository
) : ViewModel() {

    val userAgent = settingsRepository.userAgent
    var isProgressBarEnabled = true
    /**
     * Created with default settings, so nothing is replayed and an emit while no collector is
     * subscribed is lost.
     */
    val navRequest = MutableSharedFlow<NavigationRequest>()

    /**
     * This block runs before webViewCallback is built, because Kotlin runs initializers in
     * declaration order.
     */
    init {
        // fail fast if appScheme is not set via config
        settingsRepository.config.run {
            appScheme ?: throw IllegalStateException(
                "Missing Privatra UI-Web SDK config parameter 'appScheme'. Please set config in BCUiWebSDK.initialize()."
            )
        }
    }

    val webViewCallback = object : OnboardingWebViewCallback {
        override fun onAllowResume(isResumeAllowed: Boolean) {
            // Written synchronously, so the new value is visible to settings readers as soon as
            // the call returns.
            settingsRepository.allowResume = isResumeAllowed
        }

        override fun onClose() {
            // The launch lets the suspending emit run from this non-suspending callback; the
            // coroutine is cancelled when the view model is cleared.
            viewModelScope.launch {
                uiStateRepository.uiAction.emit(UiAction.OnCloseBottomSheet)
            }
        }

        override fun onError(errorType: BCUiError) {
            // errors reported by the web view are ignored here
        }

        override fun loadMailto(url: String) {
            viewModelScope.launch {
                navRequest.emit(MailtoRequest(url))
            }
        }

        override fun loadPhone(url: String) {
            viewModelScope.launch {
                navRequest.emit(PhoneRequest(url))
            }
        }

        override fun loadExternalBrowser(url: String) {
            viewModelScope.launch {
                navRequest.emit(ExternalBrowserRequest(url))
            }
        }

        override fun requestLocationPermission(success: () -> Unit, error: (error: BCUiError) -> Unit) {
            // With no location provider, neither success nor error is invoked, so the caller gets
            // no answer.
            providerRepository.getLocationProvider()?.let {
                it.requestLocationPermission(
                    success = { success() },
                    error = {
                        error(it)
                    }
                )
            }
        }

    }

}
