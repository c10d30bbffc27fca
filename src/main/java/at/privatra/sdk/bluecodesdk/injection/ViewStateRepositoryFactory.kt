/*
 * Builds a ViewStateRepository for Koin and hands it the coroutine scope registered under the "IO"
 * qualifier.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.viewstate.ViewStateRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal class ViewStateRepositoryFactory private constructor() : Function2<Scope, ParametersHolder, ViewStateRepository> {

    // MARK: - Companion Object
    companion object {
        @JvmField val instance: ViewStateRepositoryFactory = ViewStateRepositoryFactory()
    }

    // MARK: - Override Functions
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): ViewStateRepository {
        // Each invocation builds a new repository. Resolution throws if no CoroutineScope is
        // registered under the "IO" name.
        return ViewStateRepository(coroutineScope = scope.get(qualifier = named("IO")))
    }
}
