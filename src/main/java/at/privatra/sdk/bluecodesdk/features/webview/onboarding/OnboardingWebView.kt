/*
 * Builds the onboarding web view: a script bridge and a page client each get lambdas to clear
 * history, load, go back or set visibility on this view, and setting callback hands it to the
 * parent, the client and the bridge.
 */
package at.privatra.sdk.bluecodesdk.features.webview.onboarding

import android.content.Context
import android.util.AttributeSet

import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebView
import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebViewCallback

internal class OnboardingWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): CommonWebView(context, attrs, defStyleAttr) {

    private val jsBridge = OnboardingWebViewJSBridge(
        clearHistory = {
            clearHistory()
        }
    )

    var webViewClient = OnboardingWebViewClient(
        context = context,
        clearHistory = {
            clearHistory()
        },
        loadUrl = { url ->
            loadUrl(url)
        },
        goBack = {
            goBack()
        },
        setVisibility = { visibility ->
            post {
                this.visibility = visibility
            }
        }
    )

    override var callback: CommonWebViewCallback? = null
        set(value) {
            field = value
            super.callback = value
            webViewClient.callback = value
            // The bridge gets null when the callback is not an OnboardingWebViewCallback.
            jsBridge.callback = callback as? OnboardingWebViewCallback
        }

    init {
        // Page scripts reach jsBridge under the name "privatra".
        addJavascriptInterface(jsBridge, "privatra")
        setWebViewClient(webViewClient)
    }
}
