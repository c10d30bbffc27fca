package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluetooth.BCBluetoothInjectionModule
import at.privatra.sdk.token.injection.BCTokenInjectionModule
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Koin wiring for the SDK. Each definition class returns the type it is registered under, and all
 * ignore the parameters holder passed to get.
 */
object InjectionModules {
    const val IO = "IO"
    const val MAIN = "Main"

    /**
     * The services, repositories and view models of the SDK, and those of its token and Bluetooth parts.
     */
    val modules: List<Module> = listOf(
        module { ServiceModuleDefinition(this) },
        RepositoryModule.repositoryModule,
        module(moduleDeclaration = ViewModelModule),
        BCBluetoothInjectionModule.bluetoothSdkModule,
        BCTokenInjectionModule.tokenSdkModule,
    )
}
