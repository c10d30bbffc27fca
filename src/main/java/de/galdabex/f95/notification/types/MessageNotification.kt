/*
 * A notification whose body also comes as HTML, grouped under "all" and shown only when the shared
 * data allows it.
 */
package de.galdabex.f95.notification.types

import kotlinx.parcelize.Parcelize

@Parcelize
data class MessageNotification(
    override val common: CommonNotificationData,
    val bodyHtml: String
) : FortunaNotification() {
    override fun shouldShowNotification() = common.shouldShow

    override val groupName: String
        get() = "all"
}
