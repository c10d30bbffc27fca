/*
 * Gives Koin a NotificationServiceImpl built with no dependencies; scope and parameters are
 * unused.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.presentation.viewservices.notification.NotificationServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The concrete type is the registered key, so consumers must inject NotificationServiceImpl
 * itself.
 */
internal class NotificationServiceDefinition : (Scope, ParametersHolder) -> NotificationServiceImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): NotificationServiceImpl {
        return NotificationServiceImpl()
    }
}
