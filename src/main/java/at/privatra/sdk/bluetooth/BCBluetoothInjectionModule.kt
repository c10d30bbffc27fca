package at.privatra.sdk.bluetooth

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The Koin DI configuration module for this package.
 */
object BCBluetoothInjectionModule {

    val bluetoothSdkModule: Module
        get() = module {
            single { BCBluetoothManager.create() }
            // The interface binding reuses the implementation single, so callers of either type
            // share one manager.
            single<BCBluetoothManager> { get<BCBluetoothManagerImpl>() }
        }
}
