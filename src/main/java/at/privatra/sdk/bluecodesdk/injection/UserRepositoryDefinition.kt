/*
 * Provides UserRepositoryImpl under the UserRepository interface, backed by the SharedPreferences
 * found in the scope.
 */
package at.privatra.sdk.bluecodesdk.injection

import android.content.SharedPreferences
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.business.user.UserRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserRepositoryDefinition : (Scope, ParametersHolder) -> UserRepository {
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): UserRepository {
        // Whichever SharedPreferences instance the scope declares is the one used, since no
        // preferences file is chosen here.
        return UserRepositoryImpl(
            scope.get<SharedPreferences>()
        )
    }
}
