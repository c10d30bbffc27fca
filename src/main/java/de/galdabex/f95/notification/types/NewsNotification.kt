/*
 * A news notification that opens ActivityNewsDetail instead of the main activity and is grouped
 * under "message"; its newsId may be null.
 */
package de.galdabex.f95.notification.types

import de.galdabex.f95.ActivityNewsDetail
import de.galdabex.f95.R
import kotlinx.parcelize.Parcelize

@Parcelize
data class NewsNotification(
    override val common: CommonNotificationData,
    val newsId: Int?,
) : FortunaNotification() {

    override fun shouldShowNotification(): Boolean = common.shouldShow

    override val groupName: String
        get() = "message"
    /**
     * Falls back to the bundled news drawable when the shared data has no big icon, so this is
     * never null.
     */
    override val bigIcon: IconSource
        get() = super.bigIcon ?: IconSource.Drawable(R.drawable.noti_news)

    override val launchActivity: Class<ActivityNewsDetail>
        get() = ActivityNewsDetail::class.java

}
