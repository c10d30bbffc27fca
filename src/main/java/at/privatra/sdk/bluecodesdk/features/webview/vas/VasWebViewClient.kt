/*
 * Extends the common client with local asset serving and custom URL routing for the
 * value-added-services view. Every resource request goes to a WebViewAssetLoader. The loader
 * serves /assets/ and /res/ paths from the app package and returns null for other requests, which
 * the WebView then loads itself. customUrlLoading returns true for URLs it consumes, handing them
 * to the callback, and false for other URLs.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.webkit.WebViewAssetLoader
import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebViewClient

internal class VasWebViewClient(
    context: Context,
    clearHistory: () -> Unit,
    loadUrl: (String) -> Unit,
    onInitialPageLoaded: (() -> Unit)? = null,
    goBack: () -> Unit,
    setVisibility: (Int) -> Unit,
    loadLocal: () -> Boolean,
    onPageLoaded: (() -> Unit)? = null,
) : CommonWebViewClient(
    context,
    clearHistory,
    loadUrl,
    onInitialPageLoaded,
    goBack,
    setVisibility,
    loadLocal = loadLocal,
    onPageLoaded = onPageLoaded
) {
    private val assetLoader: WebViewAssetLoader

    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest
    ): WebResourceResponse? {
        return assetLoader.shouldInterceptRequest(request.url)
    }

    init {
        customUrlLoading = { urlString ->
            if (urlString.startsWith("privatra://")) {
                callback?.onClose()
                true
            } else if (urlString.startsWith("externalbrowser://")) {
                // replace the externalbrowser:// scheme with https://
                callback?.loadExternalBrowser("https://" + urlString.substring(18, urlString.length))
                true
            } else if (urlString.startsWith("https://") && Uri.parse(urlString).host == "play.google.com") {
                // Play Store links open in the external browser
                callback?.loadExternalBrowser(urlString)
                true
            } else urlString.startsWith("http://")
        }

        // /assets/ paths are served from the app's assets folder and /res/ paths from its
        // resources.
        assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(context))
            .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(context))
            .build()
    }

    companion object
}
