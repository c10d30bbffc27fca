package at.privatra.sdk.bluecodesdk.features.webview.rust

import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebViewCallback

/**
 * A bridge page's callback: each message the page posts goes to the native bridge.
 */
interface RustWebViewCallback : CommonWebViewCallback {
    fun onWebViewEvent(payload: String)
}
