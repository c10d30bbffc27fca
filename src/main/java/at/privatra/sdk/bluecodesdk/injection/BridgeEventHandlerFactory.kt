/*
 * Assembles a BridgeEventHandler for Koin by pulling each collaborator from the resolving scope.
 * These are the repositories, observers, notification service, PIN use cases, Android context and
 * two coroutine scopes. Every invocation constructs a new handler.
 */
package at.privatra.sdk.bluecodesdk.injection

import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

@Suppress("LongParameterList")
internal class BridgeEventHandlerFactory private constructor() : Function2<Scope, ParametersHolder, BridgeEventHandler> {

    // MARK: - Companion Object
    companion object {
        @JvmField val instance: BridgeEventHandlerFactory = BridgeEventHandlerFactory()
    }

    // MARK: - Override Functions
    override fun invoke(scope: Scope, parameterHolder: ParametersHolder): BridgeEventHandler {
        // Unqualified get() calls resolve by the constructor parameter's type, so each of these
        // types must be registered. The two coroutine scopes share a type, so only the "IO" and
        // "Main" qualifiers tell them apart. androidContext() throws unless a context was given to
        // Koin.
        return BridgeEventHandler(
            bcWrapper = scope.get(),
            userRepository = scope.get(),
            settingsRepository = scope.get(),
            rendererRepository = scope.get(),
            uiStateRepository = scope.get(),
            providerRepository = scope.get(),
            blueBuyRepository = scope.get(),
            notificationService = scope.get(),
            notificationRepository = scope.get(),
            viewStateRepository = scope.get(),
            appNetworkObserver = scope.get(),
            appLifecycleObserver = scope.get(),
            coroutineScope = scope.get(qualifier = named("IO")),
            mainCoroutineScope = scope.get(qualifier = named("Main")),
            context = scope.androidContext(),
            setupPinUseCase = scope.get(),
            enterPinUseCase = scope.get()
        )
    }
}
