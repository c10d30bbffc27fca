package de.galdabex.f95.notification.types

import kotlinx.parcelize.Parcelize

/**
 * Opens a web page: a shop page inside the shop tab, any other in a web view.
 */
@Parcelize
data class WebViewNotification(
    override val common: CommonNotificationData,
    val url: String,
) : FortunaNotification() {

    override val groupName: String
        get() = "all"
}
