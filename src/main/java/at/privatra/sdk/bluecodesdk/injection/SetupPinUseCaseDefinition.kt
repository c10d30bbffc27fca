/*
 * Creates SetupPinUseCase from BCWrapper, UserRepository and SettingsRepository.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases.SetupPinUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SetupPinUseCaseDefinition : (Scope, ParametersHolder) -> SetupPinUseCase {
    override fun invoke(scope: Scope, params: ParametersHolder): SetupPinUseCase {
        // Resolving UserRepository in turn needs SharedPreferences, and SettingsRepository needs
        // Context and BCTokenManager, so a missing link anywhere in that chain throws during this
        // call.
        return SetupPinUseCase(
            scope.get<BCWrapper>(),
            scope.get<UserRepository>(),
            scope.get<SettingsRepository>(),
        )
    }
}
