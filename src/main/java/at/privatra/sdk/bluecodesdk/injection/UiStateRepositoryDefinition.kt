/*
 * Gives Koin a UiStateRepositoryImpl wired to the app lifecycle observer and to both qualified
 * coroutine scopes.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepositoryImpl
import at.privatra.sdk.bluecodesdk.presentation.viewservices.lifecylce.AppLifecycleObserver
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object UiStateRepositoryDefinition : (Scope, ParametersHolder) -> UiStateRepositoryImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): UiStateRepositoryImpl {
        // The order of the arguments is IO first, then Main. Both scopes share one type, so
        // swapping them would still compile but run the work on the wrong scope.
        return UiStateRepositoryImpl(
            scope.get<AppLifecycleObserver>(),
            scope.get<CoroutineScope>(named("IO")),
            scope.get<CoroutineScope>(named("Main"))
        )
    }
}
