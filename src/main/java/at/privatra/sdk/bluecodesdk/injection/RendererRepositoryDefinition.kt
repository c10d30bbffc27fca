/*
 * Gives Koin a RendererRepositoryImpl built on the coroutine scope qualified as "Main", and
 * ignores any injection parameters.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.renderer.RendererRepositoryImpl
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object RendererRepositoryDefinition : (Scope, ParametersHolder) -> RendererRepositoryImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): RendererRepositoryImpl {
        // The qualifier string must match the "Main" definition in RepositoryModule.
        return RendererRepositoryImpl(
            scope.get<CoroutineScope>(named("Main"))
        )
    }
}
