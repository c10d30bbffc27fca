/*
 * Koin factory that ignores its scope and parameters and builds a new manager through
 * BCBluetoothManager.create().
 */
package at.privatra.sdk.bluetooth

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BluetoothManagerCreator : (Scope, ParametersHolder) -> BCBluetoothManager {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): BCBluetoothManager {
        return BCBluetoothManager.create()
    }
}
