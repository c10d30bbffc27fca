/*
 * Builds the BCWrapper singleton for Koin by pulling seven collaborators out of the resolving
 * scope: the token manager, the user, provider and settings repositories, the Android context, the
 * coroutine scope qualified as "Main" and the Bluetooth manager. Any parameters passed at
 * injection are ignored.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluetooth.BCBluetoothManager
import at.privatra.sdk.token.BCTokenManager
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object BCWrapperDefinition : (Scope, ParametersHolder) -> BCWrapper {
    override fun invoke(scope: Scope, params: ParametersHolder): BCWrapper {
        // Arguments are positional, so their order must match the BCWrapper constructor. The
        // "Main" qualifier must match the one registered in RepositoryModule, or Koin cannot
        // resolve the scope.
        return BCWrapper(
            scope.get<BCTokenManager>(),
            scope.get<UserRepository>(),
            scope.get<ProviderRepository>(),
            scope.get<SettingsRepository>(),
            scope.androidContext(),
            scope.get<CoroutineScope>(named("Main")),
            scope.get<BCBluetoothManager>(),
        )
    }
}
