/*
 * Creates NotificationRepositoryImpl from the scoped Context.
 */
package at.privatra.sdk.bluecodesdk.injection

import android.content.Context
import at.privatra.sdk.bluecodesdk.business.notification.NotificationRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NotificationRepositoryDefinition : (Scope, ParametersHolder) -> NotificationRepositoryImpl {
    /**
     * It is returned as the concrete class, so Koin registers NotificationRepositoryImpl, and a
     * lookup by an interface it implements finds nothing.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): NotificationRepositoryImpl {
        return NotificationRepositoryImpl(
            scope.get<Context>(),
        )
    }
}
