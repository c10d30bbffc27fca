/*
 * Assembles RustWebViewViewModel from the bridge event handler and BCWrapper.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.features.webview.rust.RustWebViewViewModel
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RustWebViewViewModelDefinition : (Scope, ParametersHolder) -> RustWebViewViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): RustWebViewViewModel {
        // BridgeEventHandler is also injected into BCUiScanViewModel, so both view models share
        // one handler only if that type is declared as a single.
        return RustWebViewViewModel(
            scope.get<BridgeEventHandler>(),
            scope.get<BCWrapper>(),
        )
    }
}
