/*
 * Exposes named methods that page JavaScript calls through the WebView's @JavascriptInterface
 * mechanism, and those calls arrive off the UI thread. Each method hands its work to
 * runOnMainLooper and returns at once, so the page never gets a return value; any answer reaches
 * it only through another channel such as onLoyaltyData. Posted work reads callback only when it
 * runs, so a callback set or cleared in between decides the outcome.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import org.json.JSONObject

/**
 * Receive JavaScript events here and dispatches the action to the main Looper
 */
internal class VasWebViewJSBridge(private val onLoyaltyData: (loyaltyData: String) -> Unit) {
  /**
   * Each posted task reads this when it runs. While it is null, every bridge call has no effect.
   */
  var callback: VasWebViewCallback? = null
  /**
   * Tied to the main looper, so posted tasks run on the UI thread in the order they were posted.
   */
  private val mainHandler = Handler(Looper.getMainLooper())

  /**
   * Posts an empty task, so the call is accepted but has no effect, like
   * native_bc_minimize_webview and native_bc_refresh_history.
   */
  @JavascriptInterface fun native_bc_app_focus() = runOnMainLooper {}

  @JavascriptInterface fun native_bc_ask_geo() = runOnMainLooper { requestLocation() }

  @JavascriptInterface
  fun native_bc_ask_loyalty() = runOnMainLooper { deliverLoyaltyData() }

  /**
   * Whatever getCanPay returns is discarded inside the posted lambda, so nothing goes back to the
   * page from here.
   */
  @JavascriptInterface fun native_bc_can_pay() = runOnMainLooper { queryCanPay() }

  @JavascriptInterface
  fun native_bc_close_miniapp() = runOnMainLooper { close() }

  @JavascriptInterface
  fun native_bc_hide_navigation() = runOnMainLooper { hideNavigation() }

  /**
   * Routes to the same onPayment call as native_bc_initiate_payment and passes the raw string
   * unparsed, so the callback cannot tell the two apart.
   */
  @JavascriptInterface
  fun native_bc_initiate_merchant_token_payment(paymentParams: String) =
      runOnMainLooper { initiateMerchantTokenPayment(paymentParams) }

  @JavascriptInterface
  fun native_bc_initiate_payment(paymentParams: String) =
      runOnMainLooper { initiatePayment(paymentParams) }

  @JavascriptInterface
  fun native_bc_is_vas_fullscreen() = runOnMainLooper { checkFullscreen() }

  @JavascriptInterface
  fun native_bc_minimize_webview() = runOnMainLooper {}

  @JavascriptInterface
  fun native_bc_open_privatra_settings() = runOnMainLooper { openPrivatraSettings() }

  @JavascriptInterface
  fun native_bc_open_external(url: String) = runOnMainLooper { openExternalBrowser(url) }

  @JavascriptInterface fun native_bc_open_internal(url: String) = runOnMainLooper { openInternal(url) }

  @JavascriptInterface
  fun native_bc_open_webview_overlay_with_url(params: String) =
      runOnMainLooper { openWebviewOverlay(params) }

  @JavascriptInterface
  fun native_bc_play_sound(soundType: String) = runOnMainLooper { playSound(soundType) }

  @JavascriptInterface
  fun native_bc_refresh_history() = runOnMainLooper {}

  @JavascriptInterface
  fun native_bc_request_review() = runOnMainLooper { requestReview() }

  @JavascriptInterface
  fun native_bc_request_sdk_unlock() = runOnMainLooper { requestSdkUnlock() }

  @JavascriptInterface
  fun native_bc_scan_code() = runOnMainLooper { requestQrcodeScanner() }

  @JavascriptInterface
  fun native_bc_set_mini_app_tracking_id(id: String) = runOnMainLooper { setTrackingId(id) }

  @JavascriptInterface
  fun native_bc_set_vas_fullscreen(isFullscreen: Boolean) =
      runOnMainLooper { setVasFullscreen(isFullscreen) }

  @JavascriptInterface fun native_bc_share_string(content: String) = runOnMainLooper { shareContent(content) }

  @JavascriptInterface
  fun native_bc_show_navigation() = runOnMainLooper { showNavigation() }

  @JavascriptInterface fun native_bc_start_onboarding() = runOnMainLooper { startOnboarding() }

  @JavascriptInterface fun native_bc_vibrate() = runOnMainLooper { vibrate() }

  /**
   * post only queues the lambda. If the page calls can_pay and then close in quick succession,
   * getCanPay runs before onClose.
   */
  private fun runOnMainLooper(call: () -> Unit) {
    mainHandler.post { call() }
  }

  private fun queryCanPay() = callback?.getCanPay()

  private fun requestLocation() {
    callback?.onRequestLocation()
  }

  private fun deliverLoyaltyData() {
    // A null result is sent as the text "null", so onLoyaltyData always gets a string. When there
    // is no callback, onLoyaltyData is not called at all.
    callback?.let { onLoyaltyData(it.getLoyaltyData() ?: "null") }
  }

  private fun openExternalBrowser(url: String) {
    callback?.loadExternalBrowser(url)
  }

  private fun openInternal(url: String) {
    callback?.onLoad(url)
  }

  /**
   * The result of isFullscreen is dropped, as it is for queryCanPay.
   */
  private fun checkFullscreen() {
    callback?.isFullscreen()
  }

  private fun openPrivatraSettings() {
    callback?.requestOpenSettings()
  }

  private fun hideNavigation() {
    callback?.hideNavigationOfCurrentBottomSheet()
  }

  private fun close() {
    callback?.onClose()
  }

  private fun setTrackingId(id: String) {
    callback?.setMiniAppId(id)
  }

  private fun initiatePayment(paymentParams: String) {
    callback?.onPayment(paymentParams)
  }

  private fun initiateMerchantTokenPayment(paymentParams: String) {
    callback?.onPayment(paymentParams)
  }

  private fun openWebviewOverlay(params: String) {
    // If the body is not JSON or lacks url, the call throws and the outer catch drops it silently,
    // so no overlay opens.
    try {
      val jsonObject = JSONObject(params)
      val url = jsonObject.getString("url")
      val title = if (jsonObject.has("title")) jsonObject.getString("title") else null
      val options = if (jsonObject.has("options")) jsonObject.getString("options") else null
      // A missing key or non-integer text such as "50.5" falls back to 100. Other integers, for
      // example 250 or -5, are passed on unchecked.
      val heightInPercent =
          try {
            jsonObject.getString("heightInPercent").toInt()
          } catch (ignore: Exception) {
            100
          }
      val overlayMiniAppId = if (jsonObject.has("miniAppId")) jsonObject.getString("miniAppId") else null
      // When there is no callback, the parsed values are discarded.
      callback?.onOverlayWebView(
          url = url,
          title = title,
          options = options,
          heightInPercent = heightInPercent,
          miniAppId = overlayMiniAppId)
    } catch (ignore: Exception) {
    }
  }

  private fun shareContent(content: String) {
    callback?.share(content)
  }

  private fun showNavigation() {
    callback?.showNavigationOfCurrentBottomSheet()
  }

  private fun startOnboarding() {
    callback?.onOnboarding()
  }

  private fun requestSdkUnlock() {
    callback?.requestSdkUnlock()
  }

  private fun requestReview() {
    callback?.requestReview()
  }

  private fun playSound(soundType: String) {
    callback?.onSound(soundType)
  }

  private fun vibrate() {
    callback?.onVibrate()
  }

  private fun setVasFullscreen(isFullscreen: Boolean) {
    callback?.setFullscreen(isFullscreen)
  }

  private fun requestQrcodeScanner() = callback?.requestOpenQrcodeScanner()
}
