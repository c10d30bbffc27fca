/*
 * Configures the shared web view client to treat every page as local, since loadLocal always
 * returns true, and to skip any initial-page hook. Requests are served from the app's assets and
 * resources through WebViewAssetLoader.
 */
package at.privatra.sdk.bluecodesdk.features.webview.rust

import android.content.Context
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebViewClient

internal class RustWebViewClient(
    context: Context,
    clearHistory: () -> Unit,
    loadUrl: (String) -> Unit,
    goBack: () -> Unit,
    setVisibility: (Int) -> Unit
) : CommonWebViewClient(
    context = context,
    clearHistory = clearHistory,
    loadUrl = loadUrl,
    onInitialPageLoaded = null,
    goBack = goBack,
    setVisibility = setVisibility,
    loadLocal = { true }
) {
    private val assetLoader = WebViewAssetLoader.Builder()
        .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
        .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(context))
        .build()

    // URLs that match neither the /assets/ nor the /res/ handler on the loader's domain get null
    // back, which lets the WebView fetch them normally.
    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url
        return assetLoader.shouldInterceptRequest(url)
    }
}
