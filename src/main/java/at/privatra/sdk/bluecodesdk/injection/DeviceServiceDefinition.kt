/*
 * Creates DeviceServiceImpl from the scoped Context and UserRepository.
 */
package at.privatra.sdk.bluecodesdk.injection

import android.content.Context
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.presentation.viewservices.device.DeviceServiceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The function type returns the concrete DeviceServiceImpl, so Koin registers it under that class,
 * and callers must request DeviceServiceImpl rather than an interface.
 */
class DeviceServiceDefinition : (Scope, ParametersHolder) -> DeviceServiceImpl {
    override fun invoke(scope: Scope, params: ParametersHolder): DeviceServiceImpl {
        return DeviceServiceImpl(
            scope.get<Context>(),
            scope.get<UserRepository>(),
        )
    }
}
