package at.privatra.sdk.bluetooth

import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import org.koin.core.component.inject

/**
 * Central dependency provider object for bluetooth package.
 * Retrieves the dependencies via Koin.
 */
object BCBluetoothDependencyProvider : KoinComponent {

    /**
     * Resolved lazily on first access.
     */
    val bluetoothManager: BCBluetoothManager by inject()

    /**
     * The module binds both types to one single, so this and bluetoothManager return the same
     * instance.
     */
    val bluetoothManagerIntern: BCBluetoothManagerImpl by inject()
}
