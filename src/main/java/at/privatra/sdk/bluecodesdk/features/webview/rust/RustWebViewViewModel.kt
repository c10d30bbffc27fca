/*
 * Connects a native JavaScript bridge to a web view screen. Payloads from the page go through
 * webViewCallback into NativeJsBridge. Events coming back from the bridge are either handed to
 * eventHandler or re-emitted on a shared flow that the view collects. Both bridge lambdas launch
 * in viewModelScope, so that handling lives only as long as this view model.
 */
package at.privatra.sdk.bluecodesdk.features.webview.rust

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.privatra.sdk.bluecodesdk.business.models.BCUiError
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.rust.BridgeEventHandler
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class RustWebViewViewModel(
    private val eventHandler: BridgeEventHandler,
    private val bcWrapper: BCWrapper,
) : ViewModel() {
    val webViewCallback: RustWebViewCallback = object : RustWebViewCallback {
        override fun onWebViewEvent(payload: String) {
            // bridge is read when this method runs, not when the object is built, so the property
            // declared below is already set by the time the page sends payloads.
            NativeJsBridge.bridgeDidReceiveWebviewEvent(bridge.bridge, payload)
        }

        // These remaining overrides are empty, so navigation, close, error and permission requests
        // from this web view do nothing here.
        override fun loadExternalBrowser(url: String) {}

        override fun loadMailto(url: String) {}

        override fun loadPhone(url: String) {}

        override fun onClose() {}

        override fun onError(errorType: BCUiError) {}

        override fun requestLocationPermission(success: () -> Unit, error: (BCUiError) -> Unit) {}
    }

    /**
     * There is no replay or buffer: with no collector an emitted event is dropped, and otherwise
     * emit suspends until every collector has taken it.
     */
    private val webEvents = MutableSharedFlow<String>()

    private var bridge = NativeJsBridge(
        { bridge, event ->
            viewModelScope.launch {
                eventHandler.handleEvent(bridge, event)
            }
        },
        { event ->
            viewModelScope.launch {
                webEvents.emit(event)
            }
        },
    )

    val onWebViewEvent: Flow<String>
        get() = webEvents

    override fun onCleared() {
        NativeJsBridge.disposeBridge(bridge.bridge)
        eventHandler.dispose()
        bridge.dispose()
        super.onCleared()
    }

    // Only call initialize if this web view is the main one!
    fun initialize(isMainView: Boolean) {
        // Views that are not the main one skip this, so the handler is bound only to the main
        // bridge.
        if (isMainView) eventHandler.initWithMainBridge(bridge)
    }

    val hasOfflineCards: Boolean?
        get() = bcWrapper.hasOfflineCards

    fun isVasFullscreenEnabled(): Boolean = bcWrapper.isVasFullscreenEnabled()
}
