package de.galdabex.f95

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import de.galdabex.f95.databinding.FragmentWebviewBinding
import de.galdabex.f95.views.ObservableWebView
import de.galdabex.utils.viewbinding.viewBinding

/**
 * A web page inside the app. With navigation it shows a bar with back, the page's title and,
 * with external, a button that opens the page in the browser. Back goes back in the page first.
 */
class FragmentWebView : Fragment(R.layout.fragment_webview) {
    private val ui by viewBinding(FragmentWebviewBinding::bind)

    /** Told of the page's scrolling, e.g. to collapse a header above it. */
    var onScrollChangedCallback: ObservableWebView.OnScrollChangedCallback? = null

    /** A page asked for before the view exists; loaded once it does. */
    private var pendingUrl: String? = null

    private val backInPage = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            ui.webview.goBack()
            update()
        }
    }

    companion object {
        private const val URL = "URL"
        private const val NAVIGATION = "NAVIGATION"
        private const val EXTERNAL = "EXTERNAL"

        @JvmStatic
        @JvmOverloads
        fun newInstance(url: String, navigation: Boolean, external: Boolean = false) = FragmentWebView().apply {
            arguments = bundleOf(URL to url, NAVIGATION to navigation, EXTERNAL to external)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        ui.webviewNavigationContainer.visibility = if (args.getBoolean(NAVIGATION)) View.VISIBLE else View.GONE
        ui.webviewExternal.visibility = if (args.getBoolean(EXTERNAL)) View.VISIBLE else View.GONE
        ui.webviewExternal.setOnClickListener { openExternal() }
        ui.webviewPrev.setOnClickListener { if (ui.webview.canGoBack()) ui.webview.goBack() }
        ui.webviewNointernetReload.setOnClickListener { reloadWebView() }

        ui.webview.setOnScrollChangedCallback(onScrollChangedCallback)
        ui.webview.settings.javaScriptEnabled = true
        ui.webview.settings.domStorageEnabled = true
        ui.webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                ui.progress.visibility = View.VISIBLE
                ui.webviewNointernet.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView, url: String?) {
                ui.progress.visibility = View.GONE
                ui.webviewTitle.text = view.title
                update()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) ui.webviewNointernet.visibility = View.VISIBLE
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backInPage)

        if (savedInstanceState != null) ui.webview.restoreState(savedInstanceState)
        else ui.webview.loadUrl(pendingUrl ?: args.getString(URL)!!)
        pendingUrl = null
        update()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (view != null) ui.webview.saveState(outState)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (view != null) update()
    }

    /** Back in the page is offered only while this page shows and has somewhere to go back to. */
    private fun update() {
        backInPage.isEnabled = !isHidden && ui.webview.canGoBack()
    }

    /** Opens the page shown in the browser. */
    fun openExternal() {
        ui.webview.url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }

    fun loadWebsite(url: String) {
        if (view == null) {
            pendingUrl = url
        } else {
            ui.webview.loadUrl(url)
            update()
        }
    }

    fun reloadWebView() {
        if (view != null) ui.webview.reload()
    }

    fun canWebViewGoBack(): Boolean = view != null && ui.webview.canGoBack()
}
