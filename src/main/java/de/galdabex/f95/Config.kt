package de.galdabex.f95

import androidx.annotation.StringRes

/**
 * The app's fixed addresses and names. URLs are string resources, so they can point at another
 * backend without a code change.
 */
object Config {
    private fun string(@StringRes id: Int): String = ApplicationFortuna.staticAppContext.getString(id)

    val actionBarTitle: String get() = string(R.string.app_title)

    val baseUrl: String get() = string(R.string.url_api_base)
    val baseMerchShopUrl: String get() = string(R.string.url_merch_shop)
    val shopUrlWithTracking: String get() = string(R.string.url_merch_shop) + "?utm_source=app&utm_medium=tab"
    val forgotPWUrl: String get() = string(R.string.url_forgot_password)
    val registerUrl: String get() = string(R.string.url_register)

    // Topics of the earlier topic-based push; the app unsubscribes from them on start.
    val pushTopicAll = "all"
    val pushTopicNews = "news"
    val pushTopicTicker = "ticker"
    val pushTopicMember = "member"
}
