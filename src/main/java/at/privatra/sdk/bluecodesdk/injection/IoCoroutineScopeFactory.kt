/*
 * Supplies Koin with a coroutine scope that runs its work on the IO dispatcher.
 */
package at.privatra.sdk.bluecodesdk.injection

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class IoCoroutineScopeFactory private constructor() : Function2<Scope, ParametersHolder, CoroutineScope> {

    companion object {
        @JvmField val instance: IoCoroutineScopeFactory = IoCoroutineScopeFactory()
    }

    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): CoroutineScope {
        // SupervisorJob keeps one failing child from cancelling its siblings or the scope. Each
        // call returns a fresh, independent scope.
        return CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}
