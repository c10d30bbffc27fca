/*
 * Abstract fragment contract for hosting the Rust web view. Callers load a resource, push payloads
 * to the page and handle back navigation through WebNavigable, while createInstance hands out the
 * concrete RustWebViewFragmentImpl.
 */
package at.privatra.sdk.bluecodesdk.features.webview.rust

import androidx.fragment.app.Fragment
import at.privatra.sdk.bluecodesdk.features.webview.common.WebNavigable
import at.privatra.sdk.bluecodesdk.rust.models.WebViewResourceType

public abstract class RustWebViewFragment : Fragment(), WebNavigable {
    abstract fun loadUI(resource: WebViewResourceType, backgroundColor: Int?)
    abstract fun notifyWebView(payload: String)

    companion object {
        fun createInstance(isMainView: Boolean = false): RustWebViewFragment {
            return RustWebViewFragmentImpl.createInstance(isMainView)
        }
    }
}
