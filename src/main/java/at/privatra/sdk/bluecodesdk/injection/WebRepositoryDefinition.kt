/*
 * Builds WebRepositoryImpl, exposed as WebRepository, from BCTokenManager and ProviderRepository.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.token.WebRepository
import at.privatra.sdk.bluecodesdk.business.token.WebRepositoryImpl
import at.privatra.sdk.token.BCTokenManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class WebRepositoryDefinition : (Scope, ParametersHolder) -> WebRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): WebRepository {
        // Resolving WebRepository first builds ProviderRepository if it is a single that has not
        // been created yet, because get constructs instances on demand.
        return WebRepositoryImpl(
            scope.get<BCTokenManager>(),
            scope.get<ProviderRepository>(),
        )
    }
}
