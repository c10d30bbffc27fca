/*
 * Sets up a WebView that starts invisible, with JavaScript, DOM storage, multiple windows and
 * geolocation enabled. Its cache mode is chosen from the network state, and its dark rendering
 * follows the context's dark mode. Pages are loaded through load, which waits 200 ms and then
 * sends an x-theme header of dark or light, marking a themed load as pending.
 * CommonWebChromeClient and CommonWebViewClient receive delegates to this view's own methods at
 * construction. Setting callback passes the same object to both clients.
 */
package at.privatra.sdk.bluecodesdk.features.webview.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.content.ContextCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.presentation.extensions.isDarkMode
import at.privatra.sdk.network.BCNetworkUtil
import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.injection.BCTokenDependencyProvider

public open class CommonWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {
    private val chromeClient: CommonWebChromeClient
    private val viewClient: CommonWebViewClient
    private var themeLoadPending = false

    init {
        // Passing ::load means window requests from the page also go through the delayed, themed
        // load.
        chromeClient = CommonWebChromeClient(::load)
        viewClient = CommonWebViewClient(
            context = context,
            clearHistory = ::clearHistory,
            loadUrl = ::loadUrl,
            onInitialPageLoaded = { onInitialPageLoaded?.invoke() },
            goBack = ::goBack,
            setVisibility = ::setVisibilityDelayed,
            onPageLoaded = { onPageLoaded?.invoke() }
        )

        // Stays hidden until a visibility change arrives, for example through the setVisibility
        // delegate given to the view client.
        visibility = View.INVISIBLE

        // Debugging of page content is turned on only for the staging environment; if reading the
        // environment throws BCTokenException, the setting is left unchanged.
        try {
            if (BCTokenDependencyProvider.tokenManager.getEnvironment() == BCTokenManager.Environment.STAGING) {
                setWebContentsDebuggingEnabled(true)
            }
        } catch (ignored: BCTokenException) {
        }

        CookieManager.getInstance().setAcceptCookie(true)

        settings.apply {
            setJavaScriptEnabled(true)
            setSupportMultipleWindows(true)
            setDomStorageEnabled(true)
            databaseEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setGeolocationEnabled(true)
        }

        // Runs once here, so the cache mode reflects the network state at construction, not later
        // changes.
        applyCacheMode()

        webChromeClient = chromeClient
        webViewClient = viewClient

        installTouchListener()

        // The setting follows the context's dark mode in both directions, so a light context
        // explicitly turns forced darkening off.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            if (context.isDarkMode()) {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
            } else {
                WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF)
            }
        }
        // In dark mode, only the page's own dark theme is used, rather than WebView darkening the
        // page by itself.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY) && context.isDarkMode()) {
            WebSettingsCompat.setForceDarkStrategy(settings, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY)
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.privatra_view_background))
    }

    public open var callback: CommonWebViewCallback? = null
        set(value) {
            field = value
            // Both clients receive the value just stored, so they always hold the same callback as
            // this view.
            chromeClient.callback = callback
            viewClient.callback = callback
        }

    public open var onInitialPageLoaded: (() -> Unit)? = null

    public open var onPageLoaded: (() -> Unit)? = null

    public fun load(url: String) {
        // The delay runs through the view's message queue, so load returns at once and the URL is
        // requested 200 ms later.
        postDelayed({ loadWithTheme(this, url) }, 200)
    }

    public fun navigateBack(): Boolean {
        return if (this.canGoBack()) {
            goBack()
            true
        } else {
            false
        }
    }

    public fun unload() {
        // Because unload goes through load, it also sends the theme header and sets
        // themeLoadPending.
        load("about:blank")
    }

    /**
     * Sets the user agent of this web view.
     * */
    public fun setUserAgent(userAgent: String) {
        settings.userAgentString = userAgent
    }

    public override fun clearHistory() {
        // History is cleared at most once per themed load; the flag set in loadWithTheme is
        // consumed here, so later calls, for example from the view client, do nothing until the
        // next load.
        if (themeLoadPending) {
            themeLoadPending = false
            super.clearHistory()
        }
    }

    public open val isInitialPageLoaded: Boolean
        get() = viewClient.isInitialPageLoaded.get()

    private fun installTouchListener() {
        setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // keep the parent from intercepting touches while the web view is pressed
                    view.parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_UP -> {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Passes the event to the view's own onTouchEvent directly, because returning true
            // below stops the normal dispatch to it.
            view.onTouchEvent(event)

            return@setOnTouchListener true
        }
    }

    private fun applyCacheMode() {
        // For example, a connected but bad network gets LOAD_CACHE_ELSE_NETWORK, the same as no
        // network at all.
        if (BCNetworkUtil.isNetworkConnected(context) && !BCNetworkUtil.isBadNetwork(context)) {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        }
    }

    private fun setVisibilityDelayed(newVisibility: Int) {
        // The change is applied 400 ms later on the view's message queue, not immediately.
        postDelayed({ visibility = newVisibility }, 400)
    }

    private fun loadWithTheme(webView: WebView, url: String) {
        // Set before loadUrl, so a clearHistory call triggered by this load is honored.
        themeLoadPending = true
        val theme = if (webView.context.isDarkMode()) "dark" else "light"
        webView.loadUrl(url, mapOf("x-theme" to theme))
    }
}
