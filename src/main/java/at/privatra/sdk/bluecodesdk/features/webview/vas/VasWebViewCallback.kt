/*
 * Declares what a value-added-services page can ask of its host beyond the common callbacks:
 * vibration and sound, payment, fullscreen and navigation control, overlays, sharing, review,
 * unlock, settings and scanner requests. Only getLoyaltyData returns a value; every other member
 * returns nothing.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import at.privatra.sdk.bluecodesdk.features.webview.common.CommonWebViewCallback

interface VasWebViewCallback : CommonWebViewCallback {
    fun onVibrate()
    fun onSound(soundFileName: String)
    fun onPayment(paymentParams: String)
    fun setFullscreen(isFullscreen: Boolean)
    fun getCanPay()
    fun isFullscreen()
    fun onRequestLocation()
    fun setMiniAppId(id: String)
    fun showNavigationOfCurrentBottomSheet()
    fun hideNavigationOfCurrentBottomSheet()
    fun onOnboarding()
    fun onOverlayWebView(
        url: String,
        title: String?,
        heightInPercent: Int,
        options: String?,
        miniAppId: String?
    )
    fun getLoyaltyData(): String?
    fun share(content: String)
    fun requestReview()
    fun onLoad(url: String)
    fun requestSdkUnlock()
    fun requestOpenSettings()
    fun requestOpenQrcodeScanner()
}
