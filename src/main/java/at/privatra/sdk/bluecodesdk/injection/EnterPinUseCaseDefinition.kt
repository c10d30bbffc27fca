/*
 * Supplies EnterPinUseCase with the BCWrapper resolved from the scope.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases.EnterPinUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EnterPinUseCaseDefinition : (Scope, ParametersHolder) -> EnterPinUseCase {
    /**
     * BCWrapper must be declared in some loaded module, or this get call throws when the use case
     * is first requested.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): EnterPinUseCase {
        return EnterPinUseCase(
            scope.get<BCWrapper>(),
        )
    }
}
