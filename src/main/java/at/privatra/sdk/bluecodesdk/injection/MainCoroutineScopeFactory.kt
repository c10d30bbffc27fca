/*
 * Supplies Koin with a coroutine scope that runs its work on the Android main thread.
 */
package at.privatra.sdk.bluecodesdk.injection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MainCoroutineScopeFactory private constructor() : Function2<Scope, ParametersHolder, CoroutineScope> {

    companion object {
        @JvmField val instance: MainCoroutineScopeFactory = MainCoroutineScopeFactory()
    }

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): CoroutineScope {
        // Each call creates a fresh SupervisorJob, so child failures stay isolated. The only
        // difference from the IO factory is the dispatcher.
        return CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }
}
