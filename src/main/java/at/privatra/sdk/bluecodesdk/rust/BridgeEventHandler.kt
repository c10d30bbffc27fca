/*
 * Dispatches bridge events to a fixed, ordered chain of handlers that is built once from the
 * injected repositories, observers, scopes and use cases. initWithMainBridge must run before
 * handleEvent, because dispatch reads the lateinit mainBridge and throws if it was never set. That
 * init call also clears the main web view readiness flag and lets each handler initialize against
 * the bridge. handleEvent marks readiness when subscriptions are established, then offers the
 * event to the handlers in list order until one accepts it. dispose tears down every handler.
 */
package at.privatra.sdk.bluecodesdk.rust

import android.content.Context
import at.privatra.sdk.bluecodesdk.business.bluebuy.BluebuyRepository
import at.privatra.sdk.bluecodesdk.business.notification.NotificationRepository
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.renderer.RendererRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.business.viewstate.ViewStateRepository
import at.privatra.sdk.bluecodesdk.presentation.viewservices.lifecylce.AppLifecycleObserver
import at.privatra.sdk.bluecodesdk.presentation.viewservices.network.AppNetworkObserver
import at.privatra.sdk.bluecodesdk.presentation.viewservices.notification.NotificationService
import at.privatra.sdk.bluecodesdk.rust.eventhandler.AuthorizationHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.BluebuyHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.BottomSheetHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.CardsHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.EnterPinHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.ErrorEventHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.EstablishedWebViewEventSubscriptionsHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.EventHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.LayoutHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.LegalHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.LifecycleHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.LocalPushNotificationHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.MerchantTokenHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.NetworkHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.OpenExternalBrowserHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.PaymentEventHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.PermissionHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.QrCodeProcessHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.RequestLockSdkHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.RequestTutorialDataHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.RequireNewPrivatraHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.ResetHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.SettingsHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.SetupPinHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.TrackingHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.TranslationHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.VasWebViewHandler
import at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases.EnterPinUseCase
import at.privatra.sdk.bluecodesdk.rust.eventhandler.usecases.SetupPinUseCase
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Constructor parameters are used only to build the handler list, except viewStateRepository,
 * which is also kept as a field for the readiness flag.
 */
internal class BridgeEventHandler(
    bcWrapper: BCWrapper,
    userRepository: UserRepository,
    settingsRepository: SettingsRepository,
    rendererRepository: RendererRepository,
    uiStateRepository: UiStateRepository,
    providerRepository: ProviderRepository,
    blueBuyRepository: BluebuyRepository,
    notificationService: NotificationService,
    notificationRepository: NotificationRepository,
    viewStateRepository: ViewStateRepository,
    appNetworkObserver: AppNetworkObserver,
    appLifecycleObserver: AppLifecycleObserver,
    coroutineScope: CoroutineScope,
    mainCoroutineScope: CoroutineScope,
    context: Context,
    setupPinUseCase: SetupPinUseCase,
    enterPinUseCase: EnterPinUseCase
) {
    /**
     * Public and reassignable; each initWithMainBridge call replaces it and re-initializes every
     * handler with the new bridge.
     */
    lateinit var mainBridge: NativeJsBridge

    /**
     * Returns null instead of throwing while mainBridge is unassigned, for callers that may run
     * before initWithMainBridge.
     */
    val mainBridgeOrNull: NativeJsBridge?
        get() = if (::mainBridge.isInitialized) mainBridge else null

    /**
     * Kept as a field because handleEvent and initWithMainBridge toggle its mainWebViewIsReady
     * flag.
     */
    private val viewStateRepository = viewStateRepository

    /**
     * Order matters, because dispatch stops at the first handler that returns true, so an earlier
     * handler wins any event that two handlers both accept. Two handlers receive this instance
     * while construction is still under way and before any main bridge is set.
     */
    private val eventHandlers: List<EventHandler> = listOf(
        EstablishedWebViewEventSubscriptionsHandler(
            wrapper = bcWrapper,
            settingsRepository = settingsRepository,
            providerRepository = providerRepository,
            appNetworkObserver = appNetworkObserver,
            rendererRepository = rendererRepository,
            context = context,
            mainCoroutineScope = mainCoroutineScope
        ),
        SetupPinHandler(setupPinUseCase = setupPinUseCase),
        EnterPinHandler(
            wrapper = bcWrapper,
            userRepository = userRepository,
            enterPinUseCase = enterPinUseCase
        ),
        VasWebViewHandler(uiStateRepository = uiStateRepository),
        LayoutHandler(uiStateRepository = uiStateRepository),
        ErrorEventHandler(),
        RequestTutorialDataHandler(
            bcWrapper = bcWrapper,
            settingsRepository = settingsRepository,
            bridgeEventHandler = this
        ),
        SettingsHandler(
            wrapper = bcWrapper,
            userRepository = userRepository,
            context = context
        ),
        CardsHandler(
            wrapper = bcWrapper,
            settingsRepository = settingsRepository,
            uiStateRepository = uiStateRepository
        ),
        BottomSheetHandler(
            uiStateRepository = uiStateRepository,
            coroutineScope = coroutineScope,
            settingsRepository = settingsRepository,
        ),
        QrCodeProcessHandler(bcWrapper = bcWrapper),
        PaymentEventHandler(
            bcWrapper = bcWrapper,
            uiStateRepository = uiStateRepository,
        ),
        LegalHandler(wrapper = bcWrapper),
        MerchantTokenHandler(bcWrapper = bcWrapper),
        AuthorizationHandler(
            wrapper = bcWrapper,
            userRepository = userRepository,
        ),
        ResetHandler(bcWrapper = bcWrapper),
        RequestLockSdkHandler(
            bcWrapper = bcWrapper,
            uiStateRepository = uiStateRepository,
        ),
        BluebuyHandler(
            blueBuyRepository = blueBuyRepository,
            wrapper = bcWrapper,
            mainCoroutineScope = mainCoroutineScope,
        ),
        LocalPushNotificationHandler(
            notificationService = notificationService,
            context = context,
        ),
        TrackingHandler(
            notificationRepository = notificationRepository,
        ),
        PermissionHandler(
            bcWrapper = bcWrapper,
            uiStateRepository = uiStateRepository,
            userRepository = userRepository,
            context = context,
        ),
        TranslationHandler(
            providerRepository = providerRepository,
            settingsRepository = settingsRepository,
        ),
        OpenExternalBrowserHandler(context = context,),
        LifecycleHandler(
            appLifecycleObserver = appLifecycleObserver,
            viewStateRepository = viewStateRepository,
            wrapper = bcWrapper,
            settingsRepository = settingsRepository,
            mainCoroutineScope = mainCoroutineScope,
            userRepository = userRepository,
            bridgeEventHandler = this,
        ),
        NetworkHandler(
            appNetworkObserver = appNetworkObserver,
            mainCoroutineScope = mainCoroutineScope,
        ),
        RequireNewPrivatraHandler(
            bcWrapper = bcWrapper,
            uiStateRepository = uiStateRepository,
        ),
    )

    /**
     * Calls dispose on every handler in list order; mainBridge and the readiness flag are left as
     * they are.
     */
    fun dispose() {
        eventHandlers.forEach { it.dispose() }
    }

    /**
     * The bridge that delivered the event reaches handlers as activityBridge, alongside the stored
     * mainBridge; each handler call suspends in turn, so handlers never run concurrently for one
     * event.
     */
    suspend fun handleEvent(context: NativeJsBridge, event: BridgeEvent) {
        // Readiness is set before dispatch, so handlers already see it as true, and the event is
        // still offered to them afterwards.
        if (event is BridgeEvent.EstablishedEventSubscriptions) {
            viewStateRepository.mainWebViewIsReady.value = true
        }
        // Logs only the event's runtime class name; the unhandled branch below logs the event
        // itself.
        Timber.d("Received Event ${event.javaClass.name}")
        // The first handler that reports the event as handled ends the dispatch
        eventHandlers.forEach { handler ->
            val handled = handler.handle(
                mainBridge = mainBridge,
                activityBridge = context,
                event = event
            )
            // This is a non-local return out of the inline forEach that leaves handleEvent
            // entirely, which is what skips the error log below.
            if (handled) return
        }
        // Reached only when every handler returned false; the event is dropped after logging, with
        // no exception.
        Timber.e("Received event cannot be handled: $event")
    }

    /**
     * Calling this again swaps in a new bridge and re-runs init on all handlers.
     */
    fun initWithMainBridge(bridge: NativeJsBridge) {
        // Reset first, so readiness stays false until an EstablishedEventSubscriptions event
        // passes through handleEvent.
        viewStateRepository.mainWebViewIsReady.value = false
        // Assigned before the loop, so a handler that reads mainBridge or mainBridgeOrNull through
        // this instance during init sees the new bridge.
        this.mainBridge = bridge
        // Handlers are initialized in the same order in which they are consulted during dispatch.
        eventHandlers.forEach {
            it.init(mainBridge = bridge)
        }
    }
}
