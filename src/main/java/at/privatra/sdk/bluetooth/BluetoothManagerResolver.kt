/*
 * Koin definition that fetches BCBluetoothManagerImpl from the given scope and returns it as
 * BCBluetoothManager, ignoring any parameters.
 */
package at.privatra.sdk.bluetooth

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BluetoothManagerResolver : (Scope, ParametersHolder) -> BCBluetoothManager {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): BCBluetoothManager {
        return scope.get<BCBluetoothManagerImpl>()
    }
}
