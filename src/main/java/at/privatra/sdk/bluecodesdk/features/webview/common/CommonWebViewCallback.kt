package at.privatra.sdk.bluecodesdk.features.webview.common

import at.privatra.sdk.bluecodesdk.business.models.BCUiError

/**
 * What a web view of the SDK asks its screen to do.
 */
interface CommonWebViewCallback {
    fun onClose()

    fun onError(errorType: BCUiError)

    fun loadMailto(url: String)

    fun loadPhone(url: String)

    fun loadExternalBrowser(url: String)

    fun requestLocationPermission(success: () -> Unit, error: (BCUiError) -> Unit)
}
