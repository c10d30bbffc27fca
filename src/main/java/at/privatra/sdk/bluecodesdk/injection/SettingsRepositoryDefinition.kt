/*
 * Builds SettingsRepositoryImpl, exposed as SettingsRepository, from the Context and
 * BCTokenManager.
 */
package at.privatra.sdk.bluecodesdk.injection

import android.content.Context
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepositoryImpl
import at.privatra.sdk.token.BCTokenManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SettingsRepositoryDefinition : (Scope, ParametersHolder) -> SettingsRepository {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): SettingsRepository {
        // BCTokenManager comes from the token SDK package, so this lookup depends on a module that
        // declares it being loaded alongside this one.
        return SettingsRepositoryImpl(
            scope.get<Context>(),
            scope.get<BCTokenManager>()
        )
    }
}
