/*
 * Hosts a value-added-services page and pushes app state into it by running JavaScript through
 * javascript: URLs. Card id, location, loyalty data and overlay options are stored as pending
 * values. Each one is applied at once if the client reports the initial page loaded, or is
 * otherwise replayed by onInitialPageLoaded. Each apply sends only the latest pending value and
 * then clears it. Calls from the page arrive through the interface registered as privatra, and the
 * callback setter passes one callback to the base view, the client and that interface.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import android.content.Context
import android.location.Location
import android.util.AttributeSet
import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebView
import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebViewCallback

internal class VasWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonWebView(context, attrs, defStyleAttr) {

    /**
     * Loyalty data pushed by the page follows the same pending path, so data that arrives before
     * the first load is kept until then.
     */
    private val jsBridge = VasWebViewJSBridge { cards ->
        pendingLoyaltyCards = cards
        applyLoyaltyCards()
    }
    private var webViewClient: VasWebViewClient

    private var pendingLocation: Location? = null
    private var pendingCardId: String? = null
    private var pendingLoyaltyCards: String? = null
    private var pendingOverlayWebViewOptions: String? = null

    var loadLocal = false

    private var callbackVas: CommonWebViewCallback? = null

    /**
     * The client receives the lambda held here at construction, so it replays every pending value
     * once the first page finishes loading.
     */
    override var onInitialPageLoaded: (() -> Unit)? = {
        applyCardId()
        applyLoyaltyCards()
        applyOverlayParams()
        applyLocation()
    }

    override val isInitialPageLoaded: Boolean
        get() = webViewClient.isInitialPageLoaded.get()

    fun setCurrentCardId(cardId: String) {
        pendingCardId = cardId
        applyCardId()
    }

    fun setLocation(location: Location) {
        pendingLocation = location
        applyLocation()
    }

    fun sendCanPay(canPay: Boolean) {
        // The boolean goes to the page as a quoted string, for example can_pay("true").
        evaluateJs("can_pay(\"$canPay\");")
    }

    fun sendIsFullscreen(isFullscreen: Boolean) {
        evaluateJs("isFullscreen(\"$isFullscreen\");")
    }

    fun sendSdkLocked() {
        evaluateJs("sdkLocked();")
    }

    fun sendTrackingEvent(trackingEvent: String) {
        evaluateJs("receive_tracking_event(\"$trackingEvent\");")
    }

    fun setOverlayWebViewOptions(overlayWebViewOptions: String) {
        pendingOverlayWebViewOptions = overlayWebViewOptions
        applyOverlayParams()
    }

    fun sendVasDeepLink(vasDeepLink: String) {
        // Backslashes are doubled before quotes are escaped, so a"b becomes a\"b; in the other
        // order the backslash added for the quote would be doubled again.
        val escapedToRemainJs = vasDeepLink.replace("\\", "\\\\").replace("\"", "\\\"")
        evaluateJs("setVasDeepLink(\"$escapedToRemainJs\");")
    }

    override var callback: CommonWebViewCallback?
        get() = callbackVas
        set(value) {
            callbackVas = value
            // The getter already returns value here; the JS bridge gets the callback only if it is
            // a VasWebViewCallback, and null otherwise.
            super.callback = callback
            webViewClient.callback = value
            jsBridge.callback = callback as? VasWebViewCallback
        }

    init {
        // Visibility changes are posted to the UI thread, and loadLocal is read on each call, so
        // later changes to the flag reach the client.
        webViewClient = VasWebViewClient(
            context,
            { this.clearHistory() },
            { this.loadUrl(it) },
            onInitialPageLoaded,
            { this.goBack() },
            { post { this.visibility = it } },
            { loadLocal },
            { onPageLoaded?.invoke() }
        )
        // Page scripts reach jsBridge through the global name privatra.
        addJavascriptInterface(jsBridge, "privatra")
        setWebViewClient(webViewClient)
        settings.allowFileAccess = true
        settings.allowContentAccess = true
    }

    private fun evaluateJs(function: String) {
        // A trailing semicolon is always added; when the argument already ends with one, the extra
        // empty statement is harmless.
        this.loadUrl("javascript:$function;")
    }

    private fun applyCardId(){
        // Before the first load the id stays pending; after it, the id is sent once and cleared,
        // so only the last id set before loading is delivered.
        if (isInitialPageLoaded) {
            pendingCardId?.let {
                evaluateJs("switch_privatra_card(\"$it\")")
            }
            pendingCardId = null
        }
    }

    private fun applyLoyaltyCards() {
        if (isInitialPageLoaded) {
            pendingLoyaltyCards?.let {
                evaluateJs("set_loyalty_data(\"$it\")")
            }
            pendingLoyaltyCards = null
        }
    }

    private fun applyLocation() {
        if (isInitialPageLoaded) {
            pendingLocation?.let {
                // Coordinates are passed as quoted strings, for example externalSetLocation("1.5",
                // "2.5").
                evaluateJs("externalSetLocation(\"${it.latitude}\", \"${it.longitude}\")")
            }
            pendingLocation = null
        }
    }

    private fun applyOverlayParams() {
        if (isInitialPageLoaded) {
            pendingOverlayWebViewOptions?.let {
                // The options are put in as raw script rather than a quoted string, so they must
                // form a valid expression such as a JSON object, which the page reads by calling
                // window.get_overlay_params().
                evaluateJs("window.get_overlay_params = function() { return ${it}; }")
            }
            pendingOverlayWebViewOptions = null
        }
    }
}
