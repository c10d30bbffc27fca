/*
 * Builds BottomSheetViewModel from the Application and the BottomSheetRepository resolved in the
 * scope.
 */
package at.privatra.sdk.bluecodesdk.injection

import android.app.Application
import at.privatra.sdk.bluecodesdk.business.bottomsheet.BottomSheetRepository
import at.privatra.sdk.bluecodesdk.features.bottomsheet.BottomSheetViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class BottomSheetViewModelDefinition : (Scope, ParametersHolder) -> BottomSheetViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): BottomSheetViewModel {
        // When the repository is declared with single, this view model and MainViewModel receive
        // the same repository instance.
        return BottomSheetViewModel(
            scope.get<Application>(),
            scope.get<BottomSheetRepository>(),
        )
    }
}
