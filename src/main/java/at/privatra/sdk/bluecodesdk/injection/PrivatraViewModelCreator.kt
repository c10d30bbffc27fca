/*
 * Builds BCUiPrivatraViewModel from the Koin scope and ignores any definition parameters passed
 * in.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.features.privatra.BCUiPrivatraViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * The coroutine scope is the definition registered under the qualifier "IO"; the other four are
 * resolved by type, so a missing definition throws when the ViewModel is requested.
 */
internal val PrivatraViewModelCreator: (Scope, ParametersHolder) -> BCUiPrivatraViewModel = { scope, _ ->
    BCUiPrivatraViewModel(
        context = scope.get(),
        tokenManager = scope.get(),
        coroutineScope = scope.get(named("IO")),
        uiStateRepository = scope.get(),
        viewStateRepository = scope.get(),
    )
}
