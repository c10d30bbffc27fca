/*
 * Two-way bridge between page scripts and native code. The page calls copyToClipboard and
 * postMessage on the object registered as "android", and native code pushes payloads into
 * window.receivedNativeEvent.
 */
package at.privatra.sdk.bluecodesdk.features.webview.rust

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import timber.log.Timber

public class RustWebViewJSBridge(private val context: Context) {
    public var callback: RustWebViewCallback? = null

    private val handler: Handler = Handler(Looper.getMainLooper())

    @JavascriptInterface
    public fun copyToClipboard(text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("", text)
        clipboard?.setPrimaryClip(clip)
    }

    public fun notifyWebView(webView: WebView, payload: String) {
        // The payload is inserted as raw script text, so it must already be a valid JavaScript
        // expression such as a JSON literal; the result is only logged.
        webView.evaluateJavascript("window.receivedNativeEvent($payload)") {
            Timber.tag("RustWebView").d(it)
        }
    }

    @JavascriptInterface
    public fun postMessage(payload: String) {
        // Deliver on the main thread, JS interface calls arrive on a background thread
        handler.post {
            callback?.onWebViewEvent(payload)
        }
    }
}
