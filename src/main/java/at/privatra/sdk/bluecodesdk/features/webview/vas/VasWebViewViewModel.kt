/*
 * Backs a VAS web view by turning callbacks from the page into bridge events on the main bridge,
 * navigation requests and state flows that the view collects. The callback object reaches the rest
 * of the SDK through `bridgeEventHandler.mainBridge` and `NativeJsBridge`, and it reaches the view
 * only through the public flows, which carry all state shared with the UI. Construction fails
 * unless `appScheme` is configured. It then asks for a location and starts two collectors that
 * feed `sendIsFullscreen`. `vasDidMount` is sent only when `openedFromMainVas` is false and no
 * network error has been seen, either on a connect event or from `mainVasDidLoad`.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import android.app.Application
import android.location.Location
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.business.models.BCUiError
import at.privatra.sdk.bluecodesdk.business.models.BCUiNetworkError
import at.privatra.sdk.bluecodesdk.business.notification.NotificationRepository
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.uistate.UiAction
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.features.webview.vas.dto.VasPaymentDataDto
import at.privatra.sdk.bluecodesdk.presentation.viewservices.device.DeviceService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.ExternalBrowserRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.MailtoRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.PhoneRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.navigation.ShareRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.network.AppNetworkObserver
import at.privatra.sdk.bluecodesdk.presentation.viewservices.review.ReviewService
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.OpenBottomSheetDto
import at.privatra.sdk.bluecodesdk.rust.dtos.toDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.fromJsonToClass
import at.privatra.sdk.bluecodesdk.rust.extenstions.toHexColorStringWithoutAlpha
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * `openedFromMainVas` decides whether this instance fetches a location on start and whether it
 * announces `vasDidMount` to the bridge.
 */
internal class VasWebViewViewModel(
    application: Application,
    settingsRepository: SettingsRepository,
    private val uiStateRepository: UiStateRepository,
    private val providerRepository: ProviderRepository,
    private val deviceService: DeviceService,
    private val bridgeEventHandler: BridgeEventHandler,
    private val bcWrapper: BCWrapper,
    reviewService: ReviewService,
    networkObserver: AppNetworkObserver,
    private val openedFromMainVas: Boolean,
    private val notificationRepository: NotificationRepository,
) : ViewModel() {

    /**
     * The one-slot extra buffer lets an emit go on without suspending while one location waits for
     * a slow collector. There is no replay, so a location emitted while nothing collects is lost.
     */
    val location = MutableSharedFlow<Location>(
        extraBufferCapacity = 1,
    )
    /**
     * With no buffer and no replay, emit suspends until every subscriber takes the request, and a
     * request emitted with no subscriber is dropped. That is why each emit runs in its own
     * coroutine.
     */
    val navRequest = MutableSharedFlow<NavigationRequest>()
    val isNavigationBarVisible = MutableStateFlow(true)
    /**
     * Only `onError` with a network error sets this to true, and nothing in this class sets it
     * back to false. Once set, it blocks `vasDidMount` for the life of this view model.
     */
    val webViewOfflineError = MutableStateFlow(false)

    val userAgent: String = settingsRepository.userAgent

    /**
     * Computed once at construction and passed as the background of every bottom sheet this class
     * opens.
     */
    val bottomSheetBackgroundColor: String = "#" + ContextCompat.getColor(
        application,
        R.color.privatra_bottomsheet_default_background,
    ).toHexColorStringWithoutAlpha()

    /**
     * Has no replay, so only collectors active at the moment of emission see a value. Three
     * sources feed it: network changes (always false), the repository's fullscreen state, and
     * `isFullscreen` queries.
     */
    val sendIsFullscreen = MutableSharedFlow<Boolean>()

    var overlayWebViewOptions: String? = null

    /**
     * Each tracking event from the notification repository reaches collectors as a JSON string.
     */
    val sendTrackingEvent: Flow<String> = notificationRepository.getEvent().map { it.toJson() }

    init {
        // Throwing here aborts construction before any collector starts or any location is
        // requested.
        if (settingsRepository.config.appScheme == null) {
            throw IllegalStateException("Missing Privatra UI-Web SDK config parameter 'appScheme'. Please set config in BCUiWebSDK.initialize().")
        }

        requestLocationForMainVas()
        viewModelScope.launch {
            // Every network state change, connected or not, first pushes false to
            // `sendIsFullscreen`. Only a connected state can then trigger `vasDidMount`, and only
            // under the same guard as `mainVasDidLoad`.
            networkObserver.isNetworkConnected.collect { networkState ->
                sendIsFullscreen.emit(false)
                if (networkState) {
                    if (!openedFromMainVas && !webViewOfflineError.value) {
                        NativeJsBridge.vasDidMount(bridgeEventHandler.mainBridge.bridge)
                    }
                }
            }
        }
        viewModelScope.launch {
            // Forwards each fullscreen change from the repository to the page, so fullscreen
            // requests sent over the bridge come back through this path.
            uiStateRepository.isVasFullscreen.collect { isFullscreen ->
                sendIsFullscreen.emit(isFullscreen)
            }
        }
    }

    /**
     * A getter, so `bcWrapper` is read again on each access rather than cached.
     */
    val hasOfflineCards get() = bcWrapper.hasOfflineCards

    /**
     * Entry point for every call made by the web page. Calls that touch flows or bottom sheets run
     * in `viewModelScope`, so they stop when the view model is cleared.
     */
    val webViewCallback: VasWebViewCallback = object : VasWebViewCallback {
        // Opens the URL in a bottom sheet of custom-URL type with no title.
        override fun onLoad(url: String) {
            viewModelScope.launch {
                bridgeEventHandler.handleEvent(
                    bridgeEventHandler.mainBridge,
                    BridgeEvent.OpenBottomSheet(
                        OpenBottomSheetDto(
                            contentType = BottomSheetContentType.CUSTOM_URL,
                            backgroundColor = bottomSheetBackgroundColor,
                            url = url,
                        ),
                    ),
                )
            }
        }

        override fun loadExternalBrowser(url: String) {
            viewModelScope.launch {
                navRequest.emit(ExternalBrowserRequest(url))
            }
        }

        override fun loadPhone(url: String) {
            viewModelScope.launch {
                navRequest.emit(PhoneRequest(url))
            }
        }

        // Returns nothing to the page directly; the answer, if any, has to come back over the
        // bridge.
        override fun getCanPay() {
            NativeJsBridge.requestCanPay(bridgeEventHandler.mainBridge.bridge)
        }

        override fun getLoyaltyData(): String? {
            return settingsRepository.loyaltyData
        }

        override fun share(content: String) {
            viewModelScope.launch {
                navRequest.emit(ShareRequest(content))
            }
        }

        override fun loadMailto(url: String) {
            viewModelScope.launch {
                navRequest.emit(MailtoRequest(url))
            }
        }

        override fun onOnboarding() {
            viewModelScope.launch {
                bridgeEventHandler.handleEvent(
                    bridgeEventHandler.mainBridge,
                    BridgeEvent.OpenBottomSheet(
                        OpenBottomSheetDto(
                            contentType = BottomSheetContentType.ONBOARDING,
                            backgroundColor = bottomSheetBackgroundColor,
                        ),
                    ),
                )
            }
        }

        // Only network errors are recorded; any other `BCUiError` is ignored here.
        override fun onError(errorType: BCUiError) {
            if (errorType is BCUiNetworkError) {
                webViewOfflineError.value = true
            }
        }

        override fun hideNavigationOfCurrentBottomSheet() {
            isNavigationBarVisible.value = false
        }

        override fun showNavigationOfCurrentBottomSheet() {
            isNavigationBarVisible.value = true
        }

        // Does not touch `sendIsFullscreen` itself. The page learns the new state only when the
        // repository's `isVasFullscreen` changes.
        override fun setFullscreen(isFullscreen: Boolean) {
            viewModelScope.launch {
                NativeJsBridge.setVasFullscreen(
                    bridgeEventHandler.mainBridge.bridge,
                    isFullscreen,
                )
            }
        }

        // Returns Unit. The answer reaches the page asynchronously as the current repository value
        // on `sendIsFullscreen`.
        override fun isFullscreen() {
            viewModelScope.launch {
                sendIsFullscreen.emit(uiStateRepository.isVasFullscreen.value)
            }
        }

        // Stored in settings, so the id outlives this view model.
        override fun setMiniAppId(id: String) {
            settingsRepository.miniAppId = id
        }

        // The payment request is logged without its payload before parsing. A payload without a
        // token is dropped without any callback.
        override fun onPayment(paymentParams: String) {
            Timber.d("VAS payment requested")
            // Parses the raw JSON into the payment DTO before the token check below.
            val params = fromJsonToClass(paymentParams, VasPaymentDataDto::class.java)
            if (params.token == null) return
            // The parsed data is converted to the bridge DTO and sent again as JSON.
            NativeJsBridge.initialiseVasPayment(
                bridgeEventHandler.mainBridge.bridge,
                params.toDto().toJson(),
            )
        }

        override fun onOverlayWebView(
            url: String,
            title: String?,
            heightInPercent: Int,
            options: String?,
            miniAppId: String?,
        ) {
            // A null `miniAppId` leaves the previously stored id in place. It is set before the
            // sheet opens.
            miniAppId?.let { setMiniAppId(it) }
            viewModelScope.launch {
                bridgeEventHandler.handleEvent(
                    bridgeEventHandler.mainBridge,
                    BridgeEvent.OpenBottomSheet(
                        OpenBottomSheetDto(
                            contentType = BottomSheetContentType.CUSTOM_URL,
                            backgroundColor = bottomSheetBackgroundColor,
                            title = title,
                            url = url,
                        ),
                    ),
                )
            }
        }

        // Sent as a UI action through the repository rather than as a bridge event.
        override fun onClose() {
            viewModelScope.launch {
                uiStateRepository.uiAction.emit(UiAction.OnCloseBottomSheet)
            }
        }

        override fun onRequestLocation() {
            // Unlike `requestLocationForMainVas`, a missing provider here throws to the caller
            // instead of being swallowed.
            val locationProvider = providerRepository.getLocationProvider()
                ?: throw Exception("Location provider provider not set!")

            // Forces a fresh location request, while the start-up request does not. Results and
            // errors go to the same relay and logger as the start-up request.
            locationProvider.getLocation({ LocationRelay(this@VasWebViewViewModel)(it) }, { ErrorLogger(it) }, forceLocationRequest = true)
        }

        override fun onVibrate() {
            deviceService.vibrate()
        }

        override fun onSound(soundFileName: String) {
            // Any failure while playing, including errors, is logged and swallowed so that a page
            // request cannot crash the app.
            try {
                deviceService.playSound(soundFileName)
            } catch (error: Throwable) {
                Timber.e(error, "Could not play sound $soundFileName")
            }
        }

        override fun requestLocationPermission(
            success: () -> Unit,
            error: (BCUiError) -> Unit,
        ) {
            // With no provider set, neither `success` nor `error` is ever called, so the page gets
            // no answer.
            providerRepository.getLocationProvider()?.requestLocationPermission(
                success = { success() },
                error = { error(it) },
            )
        }

        override fun requestReview() = reviewService.requestReview()

        override fun requestOpenQrcodeScanner() {
            viewModelScope.launch {
                // Runs in one coroutine, so the open bottom sheet is closed before the scanner
                // request goes to the bridge.
                bridgeEventHandler.handleEvent(
                    bridgeEventHandler.mainBridge,
                    BridgeEvent.CloseBottomSheet,
                )
                NativeJsBridge.requestOpenQrcodeScanner(bridgeEventHandler.mainBridge.bridge)
            }
        }

        override fun requestOpenSettings() {
            viewModelScope.launch {
                // Same order as the scanner request: close the sheet, then ask the bridge to open
                // settings.
                bridgeEventHandler.handleEvent(
                    bridgeEventHandler.mainBridge,
                    BridgeEvent.CloseBottomSheet,
                )

                NativeJsBridge.requestOpenSettings(bridgeEventHandler.mainBridge.bridge)
            }
        }

        override fun requestSdkUnlock() {
            viewModelScope.launch {
                NativeJsBridge.requestSdkUnlockFromVas(bridgeEventHandler.mainBridge.bridge)
            }
        }
    }

    /**
     * Has the same guard as the network collector, so `vasDidMount` can be sent both here and on a
     * later connect event.
     */
    fun mainVasDidLoad() {
        if (!openedFromMainVas && !webViewOfflineError.value) {
            NativeJsBridge.vasDidMount(bridgeEventHandler.mainBridge.bridge)
        }
    }

    /**
     * Runs only when this view is not opened from the main VAS. Every exception is swallowed,
     * including a missing provider, so start-up never fails for lack of a location.
     */
    fun requestLocationForMainVas() {
        if (!openedFromMainVas) {
            try {
                val locationProvider = providerRepository.getLocationProvider()
                    ?: throw Exception("Location provider provider not set!")

                locationProvider.getLocation(
                    { LocationRelay(this@VasWebViewViewModel)(it) },
                    { ErrorLogger(it) },
                    forceLocationRequest = false,
                )
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Asks `bcWrapper` on each call; nothing is cached.
     */
    fun isVasFullscreenEnabled(): Boolean {
        return bcWrapper.isVasFullscreenEnabled()
    }
}
