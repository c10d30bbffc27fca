/*
 * Declares one Koin module that registers the SDK's repositories, use cases, shared preferences
 * and the two qualified coroutine scopes, each as a single instance per Koin container. Entries
 * built with singleOf get each constructor argument resolved from this same graph. Entries built
 * with a definition object delegate to hand-written factories that pick qualified dependencies
 * explicitly. Koin resolves definitions lazily, so their order here does not matter, but every
 * dependency a definition asks for must be registered somewhere in the loaded modules.
 */
package at.privatra.sdk.bluecodesdk.injection

import android.content.SharedPreferences
import at.privatra.sdk.bluecodesdk.business.bluebuy.BluebuyRepository
import at.privatra.sdk.bluecodesdk.business.bottomsheet.BottomSheetRepository
import at.privatra.sdk.bluecodesdk.business.bottomsheet.BottomSheetRepositoryImpl
import at.privatra.sdk.bluecodesdk.business.notification.NotificationRepository
import at.privatra.sdk.bluecodesdk.business.notification.NotificationRepositoryImpl
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepositoryImpl
import at.privatra.sdk.bluecodesdk.business.renderer.RendererRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepositoryImpl
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.token.WebRepository
import at.privatra.sdk.bluecodesdk.business.token.WebRepositoryImpl
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.business.user.UserRepositoryImpl
import at.privatra.sdk.bluecodesdk.business.viewstate.ViewStateRepository
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases.EnterPinUseCase
import at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases.SetupPinUseCase
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.dsl.bind
import org.koin.dsl.module

internal object RepositoryModule {
    val repositoryModule = module {
        // Shared preferences are registered by type, so every consumer that asks for
        // SharedPreferences receives this one instance.
        single<SharedPreferences>(definition = SharedPreferencesFactory.instance)
        // With bind, the instance can be resolved both as ProviderRepositoryImpl and as the
        // ProviderRepository interface.
        singleOf(::ProviderRepositoryImpl) bind ProviderRepository::class
        singleOf(::SettingsRepositoryImpl) bind SettingsRepository::class
        // Here the instance is registered only under the interface type, so asking for
        // RendererRepositoryImpl directly will not resolve.
        single<RendererRepository>(definition = RendererRepositoryDefinition)
        single<UiStateRepository>(definition = UiStateRepositoryDefinition)
        singleOf(::UserRepositoryImpl) bind UserRepository::class
        singleOf(::WebRepositoryImpl) bind WebRepository::class
        singleOf(::NotificationRepositoryImpl) bind NotificationRepository::class
        // The BCWrapper definition depends on entries declared below, such as the "Main" scope,
        // which works because resolution happens lazily.
        single<BCWrapper>(definition = BCWrapperDefinition)
        single<BluebuyRepository>(definition = BluebuyRepositoryFactory.instance)
        single<BridgeEventHandler>(definition = BridgeEventHandlerFactory.instance)
        // The two PIN use cases are registered under their concrete classes only, with no
        // interface binding.
        singleOf(::SetupPinUseCase)
        singleOf(::EnterPinUseCase)
        // Both scopes share the CoroutineScope type, so consumers must request them by the "IO" or
        // "Main" qualifier.
        single<CoroutineScope>(named("IO"), definition = IoCoroutineScopeFactory.instance)
        single<CoroutineScope>(named("Main"), definition = MainCoroutineScopeFactory.instance)
        singleOf(::BottomSheetRepositoryImpl) bind BottomSheetRepository::class
        single<ViewStateRepository>(definition = ViewStateRepositoryFactory.instance)
    }
}
