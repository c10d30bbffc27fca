/*
 * Declares the Kotlin side of a native library: a companion of static external functions that push
 * strings, booleans or bare signals into a native bridge, and an instance whose two methods
 * receive events back. Call initialize before constructing NativeJsBridge, because constructing
 * one immediately calls createNativeJsBridge with the new object and keeps the returned Long
 * handle in bridge. Every external except createNativeJsBridge takes such a handle as its first
 * argument. Incoming native events become a BridgeEvent, are logged with Timber and go to
 * onBridgeEvent; webview events are logged and go to onWebViewEvent. The instance dispose only
 * clears those two callbacks.
 */
package at.privatra.sdk.bluecodesdk.rust

import kotlin.jvm.JvmStatic
import timber.log.Timber

/**
 * NativeJsBridge
 *
 * Kotlin side of the "native_js_bridge" native library.
 * Messages are sent to the bridge through the external methods; events coming from the bridge are delivered
 * through send_native_event and send_webview_event.
 */
internal class NativeJsBridge(
    private var onBridgeEvent: ((NativeJsBridge, BridgeEvent) -> Unit)?,
    private var onWebViewEvent: ((String) -> Unit)?
) {
    companion object {
        /**
         * Typed as NativeJsBridgePtr so it can be compared directly with handles such as bridge.
         */
        const val ERROR_VALUE: NativeJsBridgePtr = -1

        /**
         * Must run before the first external call or the first NativeJsBridge construction. Until
         * the library is loaded, JNI cannot link the native methods and throws
         * UnsatisfiedLinkError.
         */
        fun initialize() {
            System.loadLibrary("native_js_bridge")
        }

        /* Sending messages to the bridge */
        @JvmStatic
        external fun setLegalConfig(bridge: NativeJsBridgePtr, legalConfig: String?)

        /**
         * The config setters pass an already serialized String, or null, as it stands. No
         * conversion happens on this side.
         */
        @JvmStatic
        external fun setWelcomeConfig(bridge: NativeJsBridgePtr, welcomeConfig: String?)

        @JvmStatic
        external fun setSettings(bridge: NativeJsBridgePtr, settings: String?)

        @JvmStatic
        external fun setCustomTheme(bridge: NativeJsBridgePtr, theme: String?)

        @JvmStatic
        external fun setPrivatraRenderer(bridge: NativeJsBridgePtr, settings: String?)

        @JvmStatic
        external fun setPrivatraRendererCustomContent(bridge: NativeJsBridgePtr, settings: String?)

        @JvmStatic
        external fun setCustomLayoutProvider(bridge: NativeJsBridgePtr, layoutProvider: String?)

        @JvmStatic
        external fun setCustomTextProvider(bridge: NativeJsBridgePtr, textProvider: String?)

        @JvmStatic
        external fun setCustomLoadingProvider(bridge: NativeJsBridgePtr, loadingProvider: String?)

        @JvmStatic
        external fun setExtendedCustomTextProvider(bridge: NativeJsBridgePtr, extendedCustomTexts: String?)

        @JvmStatic
        external fun setTutorial(bridge: NativeJsBridgePtr, tutorial: String?)

        @JvmStatic
        external fun setCustomSettings(bridge: NativeJsBridgePtr, customSettings: String?)

        /**
         * Boolean flags like this one cross JNI as plain jboolean values, with no string encoding.
         */
        @JvmStatic
        external fun setTutorialVisibility(bridge: NativeJsBridgePtr, visibility: Boolean)

        /**
         * Calls without a payload act as bare signals; only the handle is sent.
         */
        @JvmStatic
        external fun settingsWillClose(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun bottomsheetOpened(bridge: NativeJsBridgePtr, content: String?)

        @JvmStatic
        external fun bottomsheetClosed(bridge: NativeJsBridgePtr, content: String?)

        @JvmStatic
        external fun onboardingWillClose(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun setComponentLayoutPosition(bridge: NativeJsBridgePtr, layout: String?)

        @JvmStatic
        external fun setNetworkConnectivityType(bridge: NativeJsBridgePtr, networkConnectivityType: String?)

        @JvmStatic
        external fun applicationDidEnterForeground(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun applicationWillEnterBackground(bridge: NativeJsBridgePtr)

        /**
         * Helper method to serve the use case when a push notification has been received on native side and needs be forwarded to JS
         */
        @JvmStatic
        external fun didReceiveRemotePushNotification(bridge: NativeJsBridgePtr, notification: String?)

        @JvmStatic
        external fun hasPaymentViewExpired(bridge: NativeJsBridgePtr, expired: Boolean)

        @JvmStatic
        external fun paymentConfirmation(bridge: NativeJsBridgePtr, payload: String?)

        @JvmStatic
        external fun paymentInProgress(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun paymentFailed(bridge: NativeJsBridgePtr, payload: String?)

        @JvmStatic
        external fun paymentSuccessful(bridge: NativeJsBridgePtr, payload: String?)

        @JvmStatic
        external fun paymentCanceled(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun setupPinComplete(bridge: NativeJsBridgePtr, currentState: String?)

        @JvmStatic
        external fun setupPinFailed(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun setDeepLink(bridge: NativeJsBridgePtr, payload: String?)

        @JvmStatic
        external fun setDeepLinkResult(bridge: NativeJsBridgePtr, payload: String?)

        @JvmStatic
        external fun executeDeepLinkIfAny(bridge: NativeJsBridgePtr)

        /**
         * Unlike most senders here, the vending-machine calls take a non-null String, so Kotlin
         * callers cannot pass null.
         */
        @JvmStatic
        external fun didConnectToVendingMachine(bridge: NativeJsBridgePtr, data: String)

        @JvmStatic
        external fun didDisconnectFromVendingMachine(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun didFindVendingMachine(bridge: NativeJsBridgePtr, data: String)

        @JvmStatic
        external fun didReceiveVendingMachinePaymentRequest(bridge: NativeJsBridgePtr, data: String)

        @JvmStatic
        external fun didReceiveVendingMachinePaymentResult(bridge: NativeJsBridgePtr, data: String)

        @JvmStatic
        external fun didReceiveVendingMachineError(bridge: NativeJsBridgePtr, data: String)

        /* Payment related */
        @JvmStatic
        external fun setOfflineCards(bridge: NativeJsBridgePtr, cards: String?)

        @JvmStatic
        external fun setOnlineCards(bridge: NativeJsBridgePtr, cards: String?)

        @JvmStatic
        external fun resetPrivatraSuccessful(bridge: NativeJsBridgePtr, successful: Boolean)

        @JvmStatic
        external fun setCurrentCardIndex(bridge: NativeJsBridgePtr, newIdx: String?)

        @JvmStatic
        external fun initialiseVasPayment(bridge: NativeJsBridgePtr, startPayment: String?)

        @JvmStatic
        external fun setSdkUnlocked(bridge: NativeJsBridgePtr, isUnlocked: Boolean)

        @JvmStatic
        external fun setVasFullscreen(bridge: NativeJsBridgePtr, fullscreen: Boolean)

        @JvmStatic
        external fun setQrCodeContent(bridge: NativeJsBridgePtr, qrCode: String?)

        @JvmStatic
        external fun setMerchantTokenState(bridge: NativeJsBridgePtr, state: String?)

        @JvmStatic
        external fun setMerchantTokenRequest(bridge: NativeJsBridgePtr, merchantTokenRequest: String?)

        @JvmStatic
        external fun setMerchantTokenConfirmationResult(bridge: NativeJsBridgePtr, merchantTokenConfirmation: String?)

        @JvmStatic
        external fun setQrCodeProcessingResult(bridge: NativeJsBridgePtr, result: String?)

        @JvmStatic
        external fun tokenBurned(bridge: NativeJsBridgePtr, data: String?)

        @JvmStatic
        external fun setResumeOnboarding(bridge: NativeJsBridgePtr, resumeOnboarding: Boolean)

        @JvmStatic
        external fun setNewPinResult(bridge: NativeJsBridgePtr, newPinResult: String?)

        @JvmStatic
        external fun setInitialised(bridge: NativeJsBridgePtr, initialised: Boolean)

        @JvmStatic
        external fun requestCanPay(bridge: NativeJsBridgePtr)

        /**
         * Helper method to serve the use case when sdk has been unlocked on native side
         */
        @JvmStatic
        external fun unlockSuccessful(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun unlockFailed(bridge: NativeJsBridgePtr)

        /**
         * Helper method to serve the use case when vas did mount on native side
         */
        @JvmStatic
        external fun vasDidMount(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun isActionAuthorized(bridge: NativeJsBridgePtr, authorized: Boolean)

        @JvmStatic
        external fun authorizeAction(bridge: NativeJsBridgePtr, action: String?)

        @JvmStatic
        external fun requestSdkUnlockFromVas(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun getLegalConfigFailed(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun requestOpenSettings(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun requestOpenQrcodeScanner(bridge: NativeJsBridgePtr)

        /**
         * Bridge initializer (quasi constructor)
         */
        @JvmStatic
        external fun createNativeJsBridge(context: NativeJsBridge): NativeJsBridgePtr

        /**
         * Disposer method for the bridge
         */
        @JvmStatic
        external fun disposeBridge(bridge: NativeJsBridgePtr)

        /**
         * This is the companion's pointer-taking dispose, distinct from the instance dispose(),
         * which takes no arguments and never reaches native code.
         */
        @JvmStatic
        external fun dispose(bridge: NativeJsBridgePtr)

        /**
         * setSdkHostConfig, setRequestedPermissionResult, applyDebugState and
         * bridgeDidReceiveWebviewEvent also require non-null strings.
         */
        @JvmStatic
        external fun setSdkHostConfig(bridge: NativeJsBridgePtr, sdkHostConfig: String)

        @JvmStatic
        external fun setRequestedPermissionResult(bridge: NativeJsBridgePtr, data: String)

        @JvmStatic
        external fun failedToFetchOnlineCards(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun requestStartBluebuy(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun navigateToPaymentView(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun applyDebugState(bridge: NativeJsBridgePtr, state: String)

        @JvmStatic
        external fun navigateToPinView(bridge: NativeJsBridgePtr)

        @JvmStatic
        external fun resetPrivatraForSecurityReasonSuccessful(bridge: NativeJsBridgePtr, bool: Boolean)

        @JvmStatic
        external fun bridgeDidReceiveWebviewEvent(bridge: NativeJsBridgePtr, json: String)
    }

    /**
     * Constructor properties are assigned before this initializer runs, so both callbacks are
     * already set when this object is handed to the native side. The handle is fixed for the
     * object's lifetime because bridge is a val.
     */
    val bridge: NativeJsBridgePtr = createNativeJsBridge(this)

    /**
     * Clearing the callbacks means later events are still decoded and logged but reach no
     * listener. bridge itself is left untouched; releasing it goes through the companion's
     * disposeBridge or dispose, which take the handle.
     */
    fun dispose() {
        onBridgeEvent = null
        onWebViewEvent = null
    }

    /* Events triggered by JS */
    fun send_native_event(type: Int, payload: String) {
        // type and payload are turned into an event object before logging, so the log shows its
        // runtime class name rather than only the raw integer.
        val bridgeEvent = BridgeEvent.valueOf(type, payload)

        // The payload text is appended only when it is not blank. For example, type 3 with payload
        // "" logs just the type and class name, with an empty suffix.
        Timber.tag("NativeJsBridge").d("Bridge-Event received of type $type -> ${
            bridgeEvent.javaClass.simpleName
        } ${if (payload.isNotBlank()) "with payload $payload" else ""}")

        // The bridge instance is passed along with the event, so one listener can tell several
        // bridges apart. If dispose has already run, the safe call skips the invocation.
        this.onBridgeEvent?.invoke(this, bridgeEvent)
    }

    /**
     * Webview payloads are neither parsed nor converted. The raw string is logged in full and
     * forwarded.
     */
    fun send_webview_event(payload: String) {
        Timber.tag("NativeJsBridge").d("WebView-Event received with payload $payload")

        // When onWebViewEvent has been cleared, the payload is dropped after logging.
        this.onWebViewEvent?.invoke(payload)
    }
}

/**
 * Native handles travel as a 64-bit Long, matching jlong. -1 is reserved as ERROR_VALUE.
 */
typealias NativeJsBridgePtr = Long
