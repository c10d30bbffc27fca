/*
 * Drives the main bridge through app foreground and background changes, and records when the web
 * side reports the PIN view mounted. On creation it collects the lifecycle observer's isForeground
 * flow on mainCoroutineScope and runs handleAppStateChange for each value. Going foreground pushes
 * config, opens the PIN view and restarts two jobs that deliver stored deep links and remote
 * pushes once the main WebView is ready. Going background locks the wrapper and resets biometric
 * and bottom-sheet state.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.business.viewstate.ViewStateRepository
import at.privatra.sdk.bluecodesdk.injection.DependencyProvider
import at.privatra.sdk.bluecodesdk.presentation.viewservices.lifecylce.AppLifecycleObserver
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.SetDeepLinkDto
import at.privatra.sdk.bluecodesdk.rust.dtos.toDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

internal class LifecycleHandler(private val appLifecycleObserver: AppLifecycleObserver, private val viewStateRepository: ViewStateRepository, private val wrapper: BCWrapper, private val settingsRepository: SettingsRepository, private val mainCoroutineScope: CoroutineScope, private val userRepository: UserRepository, private val bridgeEventHandler: BridgeEventHandler) : EventHandler {

    /**
     * Held so a new foreground event can cancel the previous collector, keeping at most one per
     * kind.
     */
    private var deepLinkJob: Job? = null
    private var pushNotificationJob: Job? = null

    init {
        mainCoroutineScope.launch {
            appLifecycleObserver.isForeground.collect { isForeground ->
                handleAppStateChange(isForeground)
            }
        }
    }

    @Suppress("CyclomaticComplexMethod")
    private suspend fun handleAppStateChange(isForeground: Boolean) {
        // If no main bridge exists yet, the state change is dropped, not queued.
        val mainBridge = DependencyProvider.bridgeEventHandler.mainBridgeOrNull ?: return

        if (isForeground) {
            NativeJsBridge.setSdkHostConfig(mainBridge.bridge, wrapper.getSdkHostConfig().toJson())
            NativeJsBridge.navigateToPinView(mainBridge.bridge)

            // Deliver a pending deep link once the main WebView is ready
            deepLinkJob?.cancel()
            deepLinkJob = mainCoroutineScope.launch {
                // Each true readiness value triggers a check; clearing the stored value before
                // sending means each one is sent only once.
                viewStateRepository.mainWebViewIsReady.filter { it }.collect {
                    settingsRepository.config.urlScheme?.let {
                        settingsRepository.clearUrlScheme()
                        NativeJsBridge.setDeepLink(mainBridge.bridge, SetDeepLinkDto(it, null).toJson())
                    }
                }
            }

            // Deliver a pending remote push notification once the main WebView is ready
            pushNotificationJob?.cancel()
            pushNotificationJob = mainCoroutineScope.launch {
                viewStateRepository.mainWebViewIsReady.filter { it }.collect {
                    settingsRepository.config.remotePushNotification?.let {
                        settingsRepository.clearRemotePushNotification()
                        NativeJsBridge.didReceiveRemotePushNotification(mainBridge.bridge, it.toDto().toJson())
                    }
                }
            }

            NativeJsBridge.applicationDidEnterForeground(mainBridge.bridge)
        } else {
            // Read before lock(), since locking changes isUnlocked: an unlocked SDK gives false,
            // an already locked one gives true.
            viewStateRepository.pinViewDidMount = !wrapper.isUnlocked()
            wrapper.lock()

            // An activation left unfinished when backgrounding is abandoned, and biometrics are
            // switched off.
            if (userRepository.activateBiometricsOngoing) {
                userRepository.activateBiometricsOngoing = false
                userRepository.useBiometrics = false
            }

            // Without resume allowed, any open bottom sheet is closed through the normal event
            // path.
            if (!settingsRepository.allowResume) {
                bridgeEventHandler.handleEvent(mainBridge, BridgeEvent.CloseBottomSheet)
            }

            NativeJsBridge.applicationWillEnterBackground(mainBridge.bridge)
            // Sent after lock(), so the web side gets the state as it is once locking has run.
            NativeJsBridge.setSdkUnlocked(mainBridge.bridge, wrapper.isUnlocked())
        }
    }

    override suspend fun handle(
        mainContext: NativeJsBridge,
        localContext: NativeJsBridge,
        event: BridgeEvent
    ): Boolean {
        // This is the only event this handler consumes; every other event returns false.
        if (event is BridgeEvent.PinViewDidMount) {
            viewStateRepository.pinViewDidMount = true

            return true
        }
        return false
    }
}
