/*
 * Registers Koin bindings for UI-facing services in the module passed in. Factories that need a
 * screen read injection parameter 0 and pick a constructor by its runtime type: a Fragment, or for
 * some services a FragmentActivity. Any other owner throws IllegalArgumentException. App-wide
 * services are singletons built once, with their dependencies taken from the Koin graph. Callers
 * resolving a factory that reads parameter 0 must pass the owner as the first injection parameter.
 */
package at.privatra.sdk.bluecodesdk.injection

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import at.privatra.sdk.bluecodesdk.presentation.viewservices.brightness.ScreenBrightnessService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.device.DeviceService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.device.DeviceServiceImpl
import at.privatra.sdk.bluecodesdk.presentation.viewservices.lifecylce.AppLifecycleObserver
import at.privatra.sdk.bluecodesdk.presentation.viewservices.lifecylce.ViewLifecycleObserver
import at.privatra.sdk.bluecodesdk.presentation.viewservices.locale.LocaleProvider
import at.privatra.sdk.bluecodesdk.presentation.viewservices.location.LocationService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.location.LocationServiceImpl
import at.privatra.sdk.bluecodesdk.presentation.viewservices.message.MessageService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.message.MessageServiceImpl
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.NavigationService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.NavigationServiceImpl
import at.privatra.sdk.bluecodesdk.presentation.viewservices.network.AppNetworkObserver
import at.privatra.sdk.bluecodesdk.presentation.viewservices.notification.NotificationService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.notification.NotificationServiceImpl
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionServiceImpl
import at.privatra.sdk.bluecodesdk.presentation.viewservices.review.ReviewService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.review.ReviewServiceImpl
import at.privatra.sdk.bluecodesdk.presentation.viewservices.statusbar.StatusBarColorManager
import kotlinx.coroutines.CoroutineScope
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.core.qualifier.named
import org.koin.dsl.bind

/**
 * Implementing (Module) -> Unit lets this object be invoked with a Module like a function, so it
 * can act as a module's definition body.
 */
internal object ServiceModuleDefinition: (Module) -> Unit {
    override fun invoke(module: Module) {
        with(module) {
            factory<NavigationService> {
                // Parameter 0 must be supplied when resolving; it is typed as Any so the when
                // below can branch on Fragment or reject other owners.
                val uiOwner = it.elementAt<Any>(0, Any::class)
                when (uiOwner) {
                    is Fragment -> NavigationServiceImpl(uiOwner, get())
                    else -> throw IllegalArgumentException("NavigationService not providable for class ${uiOwner.javaClass}")
                }
            }
            factory<StatusBarColorManager> {
                // A Fragment owner resolves to its host activity through requireActivity, which
                // throws if the fragment is not attached, so resolve only while attached.
                val uiOwner = it.elementAt<Any>(0, Any::class)
                when (uiOwner) {
                    is FragmentActivity -> StatusBarColorManager(uiOwner, get())
                    is Fragment -> StatusBarColorManager(uiOwner.requireActivity(), get())
                    else -> throw IllegalArgumentException("StatusBarManager not providable for class ${uiOwner.javaClass}")
                }
            }
            factory<LocaleProvider> {
                val uiOwner = it.elementAt<Any>(0, Any::class)
                when (uiOwner) {
                    is FragmentActivity -> LocaleProvider(uiOwner)
                    is Fragment -> LocaleProvider(uiOwner.requireActivity())
                    else -> throw IllegalArgumentException("LocaleProvider not providable for class ${uiOwner.javaClass}")
                }
            }
            // Takes no owner parameter and builds a new instance on each resolution from a single
            // graph dependency.
            factory<ViewLifecycleObserver> {
                ViewLifecycleObserver(get(), )
            }

            // Only Fragment owners are accepted here; unlike the status bar and locale factories,
            // a FragmentActivity throws.
            factory<MessageService> {
                val uiOwner = it.elementAt<Any>(0, Any::class)
                when (uiOwner) {
                    is Fragment -> MessageServiceImpl(uiOwner)
                    else -> throw IllegalArgumentException("MessageService not providable for class ${uiOwner.javaClass}")
                }
            }
            factory<PermissionService> {
                val uiOwner = it.elementAt<Any>(0, Any::class)
                // The safe cast yields null for non-Fragment owners instead of throwing, so this
                // service can be created with any owner; the other three arguments come from the
                // graph.
                PermissionServiceImpl(uiOwner as? Fragment, get(), get(), get())
            }

            // The CoroutineScope must be registered under the "IO" qualifier, or resolving this
            // singleton fails.
            single<LocationService> { LocationServiceImpl(androidContext(), get<CoroutineScope>(qualifier = named("IO"))) }

            // singleOf fills constructor arguments from the graph, and bind makes the instance
            // resolvable by its interface type.
            singleOf(::NotificationServiceImpl) bind NotificationService::class
            singleOf(::DeviceServiceImpl) bind DeviceService::class
            singleOf(::ReviewServiceImpl) bind ReviewService::class
            // Registered by concrete type only, so these two observers must be requested by their
            // class rather than an interface.
            singleOf(::AppLifecycleObserver)
            singleOf(::AppNetworkObserver)

            factory<ScreenBrightnessService> {
                // Passes the current scope and the injection parameters unchanged to the factory.
                ScreenBrightnessServiceFactory.createService(this, it)
            }
        }
    }
}
