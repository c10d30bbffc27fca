/*
 * Resolves a BridgeEventHandler from Koin each time it is called as a zero-argument function,
 * passing the optional qualifier and parameter supplier straight through.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class BridgeEventHandlerInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val function: (() -> ParametersHolder)?
) : () -> BridgeEventHandler {
    /**
     * A new lookup runs on each call, so whether the same instance comes back depends on how the
     * type is defined in Koin.
     */
    override operator fun invoke(): BridgeEventHandler {
        // Scoped components resolve from their own scope, others from the global Koin instance.
        return if (component is KoinScopeComponent) this.component.scope.get(BridgeEventHandler::class, qualifier, function)
        else component.getKoin().get(BridgeEventHandler::class, qualifier, function)
    }
}
