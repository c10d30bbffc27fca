/*
 * Groups the SDK's Koin definitions into modules and exposes them as one list. Services and
 * repositories are declared with single and view models with viewModel, each backed by one of the
 * definition classes. The public modules list combines further module declarations with the
 * Bluetooth and token SDK modules, so Koin can resolve dependencies across all of them.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluetooth.BCBluetoothInjectionModule
import at.privatra.sdk.token.injection.BCTokenInjectionModule
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object InjectionModules {
    const val IO = "IO"
    const val MAIN = "Main"

    /**
     * Koin's single creates each instance lazily on the first request, then reuses it for the
     * lifetime of the Koin application.
     */
    private val serviceModule = module {
        single(definition = NotificationServiceDefinition())
        single(definition = DeviceServiceDefinition())
        single(definition = ReviewServiceDefinition())
        single(definition = AppLifecycleObserverDefinition())
        single(definition = AppNetworkObserverDefinition())
    }

    private val repositoryModule = module {
        single(definition = ProviderRepositoryDefinition())
        single(definition = SettingsRepositoryDefinition())
        single(definition = UserRepositoryDefinition())
        single(definition = WebRepositoryDefinition())
        single(definition = NotificationRepositoryDefinition())
        single(definition = SetupPinUseCaseDefinition())
        single(definition = EnterPinUseCaseDefinition())
        single(definition = BottomSheetRepositoryDefinition())
    }

    /**
     * viewModel definitions give one instance per ViewModelStoreOwner, kept across configuration
     * changes; the factory runs again for each new owner.
     */
    private val viewModelModule = module {
        viewModel(definition = MainViewModelDefinition())
        viewModel(definition = BottomSheetViewModelDefinition())
        viewModel(definition = OnboardingWebViewViewModelDefinition())
        viewModel(definition = RustWebViewViewModelDefinition())
        viewModel(definition = BCUiScanViewModelDefinition())
        viewModel(definition = BCUiDialogViewModelDefinition())
    }

    /**
     * Koin resolves types across every module loaded together. Types these definitions request but
     * never declare, such as Context, SharedPreferences or BCTokenManager, therefore have to come
     * from one of these entries or from another loaded module.
     */
    val modules: List<Module> = listOf(
        module { ServiceModuleDefinition(this) },
        RepositoryModule.repositoryModule,
        module(moduleDeclaration = ViewModelModule),
        BCBluetoothInjectionModule.bluetoothSdkModule,
        BCTokenInjectionModule.tokenSdkModule,
    )
}
