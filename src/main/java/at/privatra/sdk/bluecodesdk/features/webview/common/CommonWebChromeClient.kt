/*
 * Handles a page's browser-level requests. A new-window request becomes a load in the same view
 * through the supplied loadUrl function. Console output is swallowed. Geolocation prompts are
 * answered by asking the attached CommonWebViewCallback for location permission. While callback is
 * null or the location service reports disabled, every prompt is denied.
 */
package at.privatra.sdk.bluecodesdk.features.webview.common

import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebView

import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.presentation.viewservices.location.LocationService

import org.koin.core.component.inject

class CommonWebChromeClient(private val loadUrl: (String) -> Unit) : WebChromeClient(), KoinComponent {
    var callback: CommonWebViewCallback? = null
    private val locationService by inject<LocationService>()

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        // Asks the view for the href of the focused link through a handler message; only if that
        // message carries a "url" string is it loaded and true returned, otherwise false and no
        // window is created.
        val href = view?.handler?.obtainMessage()
        view?.requestFocusNodeHref(href)
        return href?.data?.getString("url")?.let {
            loadUrl(it)
            true
        } ?: false
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // Consume all console messages so they are not passed on
        return true
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        val viewCallback = this.callback
        if (!locationService.isLocationServiceEnabled() || viewCallback == null) {
            // In invoke(origin, allow, retain), retain is always false, so WebView does not
            // remember the decision.
            callback?.invoke(origin, false, false)
            return
        }

        viewCallback.requestLocationPermission(
            success = {
                callback?.invoke(origin, true, false)
            },
            error = { callback?.invoke(origin, false, false) }
        )
    }
}
