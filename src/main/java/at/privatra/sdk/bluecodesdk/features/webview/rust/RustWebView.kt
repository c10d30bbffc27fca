/*
 * Wraps CommonWebView for the Rust-driven UI. It installs a RustWebViewClient that serves local
 * assets and a RustWebViewJSBridge that page scripts reach as "android". Setting callback passes
 * the same object to the parent, to the client and, when it is a RustWebViewCallback, to the
 * bridge. Payloads from native code reach the page through notifyWebView.
 */
package at.privatra.sdk.bluecodesdk.features.webview.rust

import android.content.Context
import android.util.AttributeSet
import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebView
import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebViewCallback

public class RustWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CommonWebView(context, attrs, defStyleAttr) {
    override var callback: CommonWebViewCallback? = null
        set(value) {
            field = value
            super.callback = value
            webViewClient.callback = value
            // The bridge gets null when the callback is not a RustWebViewCallback, so messages
            // posted by the page are then dropped.
            jsBridge.callback = callback as? RustWebViewCallback
        }

    private val jsBridge = RustWebViewJSBridge(context)

    internal var webViewClient = RustWebViewClient(
        context,
        clearHistory = { this.clearHistory() },
        loadUrl = { this.loadUrl(it) },
        goBack = { this.goBack() },
        // Visibility changes are posted to the view's thread
        setVisibility = { visibility -> post { setVisibility(visibility) } }
    )

    init {
        addJavascriptInterface(jsBridge, "android")
        setWebViewClient(webViewClient)

        @Suppress("DEPRECATION")
        settings.allowFileAccess = true
        settings.allowContentAccess = true
    }

    public fun notifyWebView(payload: String) {
        jsBridge.notifyWebView(this, payload)
    }
}
