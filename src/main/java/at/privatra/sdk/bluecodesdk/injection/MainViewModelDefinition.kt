/*
 * Builds MainViewModel from UiStateRepository, WebRepository and BottomSheetRepository resolved in
 * the current scope.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.bottomsheet.BottomSheetRepository
import at.privatra.sdk.bluecodesdk.business.token.WebRepository
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.features.main.MainViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MainViewModelDefinition : (Scope, ParametersHolder) -> MainViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): MainViewModel {
        // Each dependency is looked up when the view model is created, not lazily, so a missing
        // definition fails at the first injection of MainViewModel.
        return MainViewModel(
            scope.get<UiStateRepository>(),
            scope.get<WebRepository>(),
            scope.get<BottomSheetRepository>(),
        )
    }
}
