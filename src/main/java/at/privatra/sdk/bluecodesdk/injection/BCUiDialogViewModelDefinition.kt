/*
 * Creates a BCUiDialogViewModel for Koin from the Application resolved in the current scope,
 * ignoring call-site parameters.
 */
package at.privatra.sdk.bluecodesdk.injection

import android.app.Application
import at.privatra.sdk.bluecodesdk.features.dialog.BCUiDialogViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class BCUiDialogViewModelDefinition : (Scope, ParametersHolder) -> BCUiDialogViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): BCUiDialogViewModel {
        return BCUiDialogViewModel(
            scope.get<Application>(),
        )
    }
}
