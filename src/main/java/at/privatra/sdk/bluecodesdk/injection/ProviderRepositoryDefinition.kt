/*
 * Registers ProviderRepositoryImpl under the ProviderRepository interface, created without
 * dependencies.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class ProviderRepositoryDefinition : (Scope, ParametersHolder) -> ProviderRepository {
    /**
     * Because the declared type is ProviderRepository, this instance can be injected into
     * OnboardingWebViewViewModel and WebRepositoryImpl, which both ask for that interface.
     */
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): ProviderRepository {
        return ProviderRepositoryImpl()
    }
}
