/*
 * Assembles a BCUiScanViewModel from the UI state repository, the bridge event handler and the
 * settings repository, all resolved from the scope.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.features.scan.BCUiScanViewModel
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class BCUiScanViewModelDefinition : (Scope, ParametersHolder) -> BCUiScanViewModel {
    /**
     * Kotlin evaluates arguments left to right, so a missing UiStateRepository fails before
     * BridgeEventHandler or SettingsRepository is looked up.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): BCUiScanViewModel {
        return BCUiScanViewModel(
            scope.get<UiStateRepository>(),
            scope.get<BridgeEventHandler>(),
            scope.get<SettingsRepository>(),
        )
    }
}
