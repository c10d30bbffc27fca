/*
 * Drives a WebView's page lifecycle. It routes mailto, tel and https PDF links to handlers,
 * reports load failures through a callback, and shows the page only when a load finishes without
 * error. Error callbacks record errorOccurred under a fresh latch, onPageStarted resets both for
 * each new load, and onPageFinished waits on the latch before it reads the flag. On a clean finish
 * it fires the one-time initial-load hook and the per-page hook, clears history, pushes the title
 * and makes the view visible, all through the constructor lambdas.
 */
package at.privatra.sdk.bluecodesdk.features.webview.common

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import at.privatra.sdk.bluecodesdk.business.models.BCUiNetworkError
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.network.BCNetworkUtil

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

internal open class CommonWebViewClient(
    private val context: Context,
    private val clearHistory: () -> Unit,
    private val loadUrl: (String) -> Unit,
    private val onInitialPageLoaded: (() -> Unit)? = null,
    private val goBack: () -> Unit,
    private val setVisibility: (Int) -> Unit,
    private val onTitleUpdated: ((String) -> Unit)? = null,
    private val loadLocal: () -> Boolean = { false },
    private val onPageLoaded: (() -> Unit)? = null
) : WebViewClient(), KoinComponent {
    companion object

    var callback: CommonWebViewCallback? = null
    var customUrlLoading: ((url: String) -> Boolean)? = null
    // Set by onLoadError and cleared at each counted page start; onPageFinished shows the page
    // only while it is false.
    private var errorOccurred = false

    // Starts at zero so await returns at once; the error handlers swap in a count of one and
    // release it after recording the error.
    private var latch = CountDownLatch(0)
    // Set after a 404 on the current page, so the page start that follows does not reset
    // errorOccurred.
    private var ignoreNextPageStart = false

    // Flipped once by compareAndSet in onPageFinished, so onInitialPageLoaded runs at most once
    // per client.
    var isInitialPageLoaded = AtomicBoolean(false)

    override fun onPageFinished(
        view: WebView?,
        url: String?
    ) {
        super.onPageFinished(view, url)
        // Only the part before "?" is compared, so query strings are meant to be ignored when
        // matching.
        val currentUrl = view?.url?.split("?")?.get(0)
        val urlInput = url?.split("?")?.get(0)
        // Blank pages and finishes with no URL never reveal the view, and a finish for a URL other
        // than the current one is ignored.
        if (currentUrl == null || currentUrl.equals("about:blank", ignoreCase = true)) return
        if (currentUrl != urlInput) return

        try {
            latch.await()
        } catch (_: InterruptedException) {
            // do nothing here as `errorOccurred` may be true
        }

        if (!errorOccurred && !url.equals("about:blank", ignoreCase = true)) {
            if (isInitialPageLoaded.compareAndSet(false, true)) {
                onInitialPageLoaded?.invoke()
            }
            onPageLoaded?.invoke()
            // History is wiped after each successful page.
            clearHistory()
            onTitleUpdated?.invoke(view!!.title)
            setVisibility.invoke(View.VISIBLE)
        }
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)
        if (ignoreNextPageStart) {
            ignoreNextPageStart = false
            return
        }

        // When offline and loadLocal returns false, the load fails as a host lookup error;
        // returning here leaves errorOccurred true, so the matching finish keeps the view hidden.
        if (!BCNetworkUtil.isNetworkConnected(context) && !loadLocal()) {
            onLoadError(ERROR_HOST_LOOKUP)
            return
        }
        // A counted start begins a fresh load, so the latch opens and earlier errors are
        // forgotten.
        latch = CountDownLatch(0)
        errorOccurred = false
        url?.apply {
            when {
                url.startsWith("mailto:") -> callback?.loadMailto(url)
                url.startsWith("tel:") -> callback?.loadPhone(url)
            }
        }
    }

    @Deprecated("")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        latch = CountDownLatch(1)
        latch.countDown()
    }

    // Handle HTTP Errors
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        latch = CountDownLatch(1)
        val statusCode = errorResponse?.statusCode
        // Only a 404 on the page being shown is reported; other statuses still release the latch
        // without marking an error.
        if (statusCode == 404 && view?.url == request?.url?.toString()) {
            // skip the page start that follows this error
            ignoreNextPageStart = true
            onLoadError(statusCode)
        }

        latch.countDown()
        super.onReceivedHttpError(view, request, errorResponse)
    }

    // Returning true consumes the navigation; a null URL is treated as a network error.
    override fun shouldOverrideUrlLoading(
        view: WebView?,
        url: String?
    ): Boolean = if (url == null) {
        callback?.onError(BCUiNetworkError)
        true
    } else {
        // URLs other than mailto, tel and https PDFs go first to customUrlLoading and fall back to
        // default handling when it is unset or returns false.
        when {
            url.startsWith("mailto:") -> {
                callback?.loadMailto(url)
                true
            }

            url.startsWith("tel:") -> {
                callback?.loadPhone(url)
                true
            }

            url.endsWith(".pdf") and url.startsWith("https://") -> {
                loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=$url")
                true
            }

            else -> if (customUrlLoading?.invoke(url) == true) true
                else super.shouldOverrideUrlLoading(view, url)
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        latch = CountDownLatch(1)
        val urlInput = view?.url?.split("?")?.get(0)
        val resolvedUrl = request
            ?.url
            ?.toString()
            ?.split("?")?.get(0)
        // Errors are reported only when the failing request matches the page in view (query
        // ignored) or the view is on about:blank, so failing sub-resources are not surfaced.
        if (urlInput != null && (urlInput.equals("about:blank", ignoreCase = true) || urlInput == resolvedUrl)) {
            onLoadError(error?.errorCode)
        }
        latch.countDown()
    }

    // 404 and host lookup both surface as BCUiNetworkError, an unsupported scheme steps back after
    // 100 ms on the main looper, and any other code only marks the load failed.
    private fun onLoadError(integer: Int?) {
        this.errorOccurred = true
        when {
            integer == 404 || integer == ERROR_HOST_LOOKUP -> {
                callback?.onError(BCUiNetworkError)
            }

            integer == ERROR_UNSUPPORTED_SCHEME -> {
                Handler(Looper.getMainLooper()).postDelayed({ goBack() }, 100)
            }
        }
    }
}
