/*
 * Supplies Koin with an AppNetworkObserver built on the Context resolved from the same scope.
 */
package at.privatra.sdk.bluecodesdk.injection

import android.content.Context
import at.privatra.sdk.bluecodesdk.presentation.viewservices.network.AppNetworkObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AppNetworkObserverDefinition : (Scope, ParametersHolder) -> AppNetworkObserver {
    /**
     * Parameters passed at lookup are ignored, and if no Context is declared in any loaded module,
     * get throws here.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): AppNetworkObserver {
        return AppNetworkObserver(
            scope.get<Context>(),
        )
    }
}
