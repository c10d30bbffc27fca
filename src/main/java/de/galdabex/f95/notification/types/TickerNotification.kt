package de.galdabex.f95.notification.types

import de.galdabex.f95.bus.EventRefreshTicker
import de.galdabex.f95.repository.RepositorySettings
import kotlinx.parcelize.Parcelize
import org.greenrobot.eventbus.EventBus

/**
 * An event of a live match. It shows only while ticker pushes are on, overall and for the match.
 */
@Parcelize
data class TickerNotification(
    override val common: CommonNotificationData,
    val matchId: Int,
    val eventKind: String,
) : FortunaNotification() {

    override val groupName: String
        get() = "ticker"

    override fun shouldShowNotification(): Boolean =
        common.shouldShow &&
                RepositorySettings.INSTANCE.tickerGlobalNotifications.value &&
                RepositorySettings.INSTANCE.getNotificationTickerForMatch(matchId)

    /** An open ticker of the match reloads. */
    override fun onHandled() {
        EventBus.getDefault().post(EventRefreshTicker(matchId))
    }
}
