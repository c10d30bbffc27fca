/*
 * Builds a fresh AppLifecycleObserver for Koin with no dependencies, ignoring the scope and any
 * parameters passed at lookup.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.presentation.viewservices.lifecylce.AppLifecycleObserver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AppLifecycleObserverDefinition : (Scope, ParametersHolder) -> AppLifecycleObserver {
    override fun invoke(scope: Scope, params: ParametersHolder): AppLifecycleObserver {
        return AppLifecycleObserver()
    }
}
