package at.privatra.sdk.bluecodesdk.features.webview.onboarding

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface

/**
 * The onboarding page's calls into the app (window.privatra): close the sheet, allow resuming after an external
 * step, and clear the page history.
 */
internal class OnboardingWebViewJSBridge(private val clearHistory: () -> Unit) {
    var callback: OnboardingWebViewCallback? = null
    private val handler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    fun native_bc_close() {
        handler.post { callback?.onClose() }
    }

    @JavascriptInterface
    fun native_bc_allow_resume(isResumeAllowed: Boolean) {
        handler.post { callback?.onAllowResume(isResumeAllowed) }
    }

    @JavascriptInterface
    fun native_bc_clear_history() {
        handler.post { clearHistory() }
    }
}
