/*
 * Builds VasWebViewViewModel with all dependencies from the Koin scope except openedFromMainVas,
 * which the caller must pass as a definition parameter.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.features.webview.vas.VasWebViewViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Each `scope.get()` resolves by the declared type of its constructor argument, so creation fails
 * at request time if any of these types has no Koin definition.
 */
internal val VasWebViewViewModelCreator: (Scope, ParametersHolder) -> VasWebViewViewModel = { scope, parameters ->
    VasWebViewViewModel(
        application = scope.get(),
        settingsRepository = scope.get(),
        uiStateRepository = scope.get(),
        providerRepository = scope.get(),
        deviceService = scope.get(),
        bridgeEventHandler = scope.get(),
        bcWrapper = scope.get(),
        reviewService = scope.get(),
        networkObserver = scope.get(),
        // Looked up by type among the definition parameters; throws if no Boolean was passed
        openedFromMainVas = parameters.get(),
        notificationRepository = scope.get(),
    )
}
