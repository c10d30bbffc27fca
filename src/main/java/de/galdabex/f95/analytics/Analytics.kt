/*
 * Sends app usage events to Firebase Analytics through one singleton. Each public event method
 * builds a Bundle of parameters, turning enums, menu ids, fragment classes or notification
 * subtypes into fixed strings, and passes it to logEvent, which adds the current login state under
 * "state" before handing it to FirebaseAnalytics. The login state lives in a StateFlow that starts
 * as LoggedOut and is only changed by the Realm change listener set up in initialize, so events
 * logged before initialize runs, or before its async query loads, carry "logged_out". Several
 * methods log nothing when their input is null or not one of the known values.
 */
package de.galdabex.f95.analytics

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import de.galdabex.f95.ApplicationFortuna
import de.galdabex.f95.FragmentWebView
import de.galdabex.f95.R
import de.galdabex.f95.database.Match
import de.galdabex.f95.database.Member
import de.galdabex.f95.database.room.models.QrCode
import de.galdabex.f95.notification.NotificationOrigin
import de.galdabex.f95.notification.types.FortunaNotification
import de.galdabex.f95.notification.types.MessageNotification
import de.galdabex.f95.notification.types.NavigationNotification
import de.galdabex.f95.notification.types.NewsNotification
import de.galdabex.f95.notification.types.TickerNotification
import de.galdabex.f95.notification.types.WebViewNotification
import de.galdabex.f95.ticker.FragmentTickerHighlights
import de.galdabex.f95.ticker.FragmentTickerLineup
import de.galdabex.f95.ticker.FragmentTickerLive
import io.realm.Realm
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.flow.MutableStateFlow

@Suppress("unused")
object Analytics {
    /**
     * The instance is fetched when the object is first accessed, so the static app context must
     * already be available by then.
     */
    private val analytics = FirebaseAnalytics.getInstance(
        ApplicationFortuna.getStaticAppContext()
    )
    /**
     * Kept in fields so the query result and its Realm outlive initialize, which the change
     * listener needs in order to keep firing.
     */
    private var member: Member? = null
    private var realm: Realm? = null
    /**
     * Stays LoggedOut until the listener in initialize first fires; logEvent reads the value at
     * the moment each event is sent.
     */
    private val loginState = MutableStateFlow(LoginState.LoggedOut)

    /**
     * The id strings, not the enum names, are what goes out as the "state" parameter.
     */
    enum class LoginState(val id: String) {
        LoggedIn("logged_in"),
        LoggedOut("logged_out"),
        LoggedInAsMember("logged_in_as_member"),
    }

    /**
     * Keeps the login state, which is attached to every event, in sync with the stored member.
     */
    fun initialize() {
        realm = Realm.getDefaultInstance()
        // findFirstAsync returns an object that loads later; the listener below runs once it loads
        // and again on each later change to that member row.
        member = realm?.where(Member::class.java)?.findFirstAsync() as Member
        member?.addChangeListener<Member> { t, _ ->
            if (t.isValid && t.isMember && t.loggedIn) {
                loginState.value = LoginState.LoggedInAsMember
            } else {
                loginState.value = if (t.isValid && t.loggedIn) {
                    LoginState.LoggedIn
                } else {
                    LoginState.LoggedOut
                }
            }
        }
    }

    /**
     * A sponsor ad view has been shown.
     */
    @JvmStatic
    fun eventAdView(adId: Int) {
        // Uses the same parameters as eventAdClicked; only the event name differs (view_item here,
        // select_content there).
        val bundle = bundleOf(
            "item_id" to adId,
            "item_category" to "ad",
            "content_type" to "ad"
        )
        logEvent("view_item", bundle)
    }

    /**
     * User clicked on a sponsor ad banner link.
     */
    @JvmStatic
    fun eventAdClicked(adId: Int) {
        val bundle = bundleOf(
            "item_id" to adId,
            "item_category" to "ad",
            "content_type" to "ad"
        )
        logEvent("select_content", bundle)
    }

    /**
     * A user has logged in.
     */
    fun eventLogin() {
        // Opens its own Realm and closes it via use, reading the member synchronously. The "state"
        // added by logEvent comes from the listener and may still hold the previous value if that
        // listener has not yet fired for this login.
        val isMember = Realm.getDefaultInstance().use { realm ->
            Member.getMember(realm).isMember
        }
        val bundle = bundleOf(
            "is_member" to isMember
        )
        logEvent("login", bundle)
    }

    /**
     * A user has been logged out, either by choice or forced.
     */
    @JvmStatic
    fun eventLogout(submittedByUser: Boolean) {
        // Only the two reason strings are sent, never the raw boolean.
        val bundle = bundleOf(
            "reason" to if (submittedByUser) "user_initiated" else "force"
        )
        logEvent("user_logout", bundle)
    }

    /**
     * A member has deleted their account
     */
    @JvmStatic
    fun eventUserDeletion() {
        val bundle = bundleOf()
        logEvent("user_deletion", bundle)
    }

    /**
     * A news item has been opened.
     */
    @JvmStatic
    fun eventViewNews(newsId: String?, newsName: String?) {
        // A null id or name is put into the bundle as a null value rather than being left out.
        val bundle = bundleOf(
            FirebaseAnalytics.Param.ITEM_ID to newsId,
            FirebaseAnalytics.Param.ITEM_NAME to newsName,
            FirebaseAnalytics.Param.ITEM_CATEGORY to "news_fortuna"
        )
        logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    /**
     * A news item has been shared.
     */
    @JvmStatic
    fun eventShareNews(newsId: String?, newsName: String?) {
        val bundle = bundleOf(
            FirebaseAnalytics.Param.ITEM_ID to newsId,
            FirebaseAnalytics.Param.ITEM_NAME to newsName,
            FirebaseAnalytics.Param.ITEM_CATEGORY to "news_fortuna"
        )
        logEvent(FirebaseAnalytics.Event.SHARE, bundle)
    }

    /**
     * The notification state of a match has changed.
     */
    @JvmStatic
    fun eventMatchNotificationChanged(match: Match, notificationsEnabled: Boolean) {
        // The notification state goes in as a boolean, unlike the "on"/"off" strings used in
        // eventSettingsChanged.
        val bundle = bundleOf(
            "item_id" to match.id,
            "notification_state" to notificationsEnabled
        )
        logEvent("match_notification_state_change", bundle)
    }

    /**
     * View live ticker or report
     */
    @JvmStatic
    fun eventViewLiveTicker(match: Match?, isLiveTicker: Boolean) {
        // The flag is sent as the strings "ja" or "nein", not as a boolean.
        val bundle = bundleOf(
            "isLiveTicker" to if (isLiveTicker) "ja" else "nein",
            FirebaseAnalytics.Param.ITEM_CATEGORY to "ticker"
        )
        // With a null match only the flag and the category are sent.
        match?.let {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, it.id.toString())
            // The name is only added when both teams are present; home "A" and away "B" give
            // "A-B".
            if (match.teamAway != null && match.teamHome != null) {
                bundle.putString(
                    FirebaseAnalytics.Param.ITEM_NAME,
                    match.teamHome!!.name + "-" + match.teamAway!!.name
                )
            }
        }
        logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    /**
     * User started a audio stream
     */
    @JvmStatic
    fun eventStartAudioStream(match: Match?) {
        // A null match logs nothing at all.
        match?.let {
            val bundle = bundleOf(
                FirebaseAnalytics.Param.ITEM_ID to it.id.toString(),
                FirebaseAnalytics.Param.ITEM_CATEGORY to "audiostream"
            )
            logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
        }
    }

    @JvmStatic
    fun eventScreenView(screenName: String) {
        val bundle = bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to screenName
        )
        logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    @JvmStatic
    fun eventBottomNavClicked(@IdRes itemId: Int) {
        // Any other menu id returns early, so no event is logged for it.
        val itemIdString = when (itemId) {
            R.id.menu_news -> "news"
            R.id.menu_live -> "live"
            R.id.menu_ticket -> "tickets"
            R.id.menu_shop -> "shop"
            R.id.menu_member -> "member"
            else -> return
        }
        val bundle = bundleOf(
            "item_id" to itemIdString
        )
        logEvent("bottom_nav_click", bundle)
    }

    @JvmStatic
    fun eventSideMenuClicked(@IdRes itemId: Int) {
        // Ids not listed here return early without logging.
        val itemIdString = when (itemId) {
            R.id.menu_fortuna_latest -> "latest_news"
            R.id.menu_podcast -> "podcast"
            R.id.menu_privatra -> "pay"
            R.id.menu_fixture -> "gameplan"
            R.id.menu_squad -> "squad"
            R.id.menu_standing -> "league_table"
            R.id.menu_second -> "second_team"
            R.id.menu_betting_game -> "betting_game"
            R.id.menu_settings -> "settings"
            else -> return
        }
        val bundle = bundleOf(
            "item_id" to itemIdString
        )
        logEvent("sidebar_nav_click", bundle)
    }

    @JvmStatic
    @JvmOverloads
    fun eventNewsItemClicked(type: NewsType, itemId: Long? = null) {
        val bundle = bundleOf(
            "type" to type.id
        )
        // The id is only added when given; Java callers also get an overload without it through
        // JvmOverloads.
        if (itemId != null) {
            bundle.putLong("id", itemId)
        }
        logEvent("home_element_click", bundle)
    }

    @JvmStatic
    fun eventTicketShop(startLocation: TicketShopStartLocation) {
        // The when is exhaustive over the enum with no else, so a new TicketShopStartLocation
        // constant will not compile until it has a string here.
        val startLocationString = when (startLocation) {
            TicketShopStartLocation.News -> "news"
            TicketShopStartLocation.Ticker -> "live_ticker"
            TicketShopStartLocation.Tickets -> "tickets"
            TicketShopStartLocation.PreparingTickets -> "tickets_preparing"
            TicketShopStartLocation.MatchesOverview -> "matches"
            TicketShopStartLocation.MemberRegister -> "side_menu_become_member"
            TicketShopStartLocation.EmptyTickets -> "tickets_no_tickets_bought"
        }
        val bundle = bundleOf(
            "from" to startLocationString
        )
        logEvent("ticket_shop_open", bundle)
    }

    @JvmStatic
    fun eventOpenSchedule(startLocation: ScheduleOpenLocation) {
        val startLocationString = when (startLocation) {
            ScheduleOpenLocation.News -> "news"
            ScheduleOpenLocation.Menu -> "menu"
        }
        val bundle = bundleOf(
            "from" to startLocationString
        )
        logEvent("schedule_open", bundle)
    }

    @JvmStatic
    fun eventMatchReportOpen(startLocation: MatchOpenLocation) {
        val startLocationString = when (startLocation) {
            MatchOpenLocation.News -> "news"
            MatchOpenLocation.Overview -> "menu"
        }
        val bundle = bundleOf(
            "from" to startLocationString
        )
        logEvent("match_report_open", bundle)
    }

    @JvmStatic
    fun eventQrTicketOpen(type: String) {
        val bundle = bundleOf(
            "type" to type
        )
        logEvent("qr_ticket_open", bundle)
    }

    @JvmStatic
    fun eventSettingsChanged(type: SettingsChangeType, isOn: Boolean) {
        val bundle = bundleOf(
            "type" to type.id,
            "setting_state" to if (isOn) "on" else "off"
        )
        logEvent("setting_change", bundle)
    }

    @JvmStatic
    fun eventNotificationDisplayed(
        notification: FortunaNotification,
        origin: NotificationOrigin
    ) {
        // Displayed and opened events share eventNotification and differ only in the event name.
        eventNotification(
            "notification_displayed",
            notification,
            origin
        )
    }

    @JvmStatic
    fun eventNotificationOpened(
        notification: FortunaNotification,
        origin: NotificationOrigin
    ) {
        eventNotification(
            "notification_opened",
            notification,
            origin
        )
    }

    @JvmStatic
    fun eventOpenTicketManagement() {
        val bundle = bundleOf()
        logEvent("season_ticket_settings_open", bundle)
    }

    @JvmStatic
    fun eventLiveTab(fragment: Fragment) {
        // Any fragment not among these four types returns without logging.
        val type = when (fragment) {
            is FragmentWebView -> TabType.Report
            is FragmentTickerLive -> TabType.Live
            is FragmentTickerHighlights -> TabType.Highlight
            is FragmentTickerLineup -> TabType.Lineup
            else -> return
        }
        val bundle = bundleOf(
            "type" to type.id
        )
        logEvent("live_tab_switched", bundle)
    }

    @JvmStatic
    private fun eventNotification(
        eventName: String,
        notification: FortunaNotification,
        origin: NotificationOrigin
    ) {
        // This when has no else, so a new FortunaNotification subtype must be given a string here
        // before the code compiles.
        val notificationTypeString = when (notification) {
            is MessageNotification -> "message_notification"
            is NavigationNotification -> "navigation_notification"
            is NewsNotification -> "news_notification"
            is TickerNotification -> "ticker_notification"
            is WebViewNotification -> "web_link_notification"
        }
        val originString = when (origin) {
            NotificationOrigin.Push -> "push"
            NotificationOrigin.Geo -> "geo"
        }
        // The id is taken from the notification's common data, so every subtype reports it in the
        // same way.
        val bundle = bundleOf(
            "type" to notificationTypeString,
            "id" to notification.common.id,
            "from" to originString
        )
        logEvent(eventName, bundle)
    }

    @JvmStatic
    fun eventMatchFilterSelected(matchId: Int) {
        // Sent under "match_id", not the "item_id" key used by the other match events.
        val bundle = bundleOf(
            "match_id" to matchId
        )
        logEvent("tickets_for_match_open", bundle)
    }

    fun eventTicketDisplay(qrCode: QrCode) {
        // The QR code's type value is passed through unchanged.
        val bundle = bundleOf(
            "type" to qrCode.type
        )
        logEvent("ticket_open", bundle)
    }

    /**
     * Every event passes through here; "state" is written last, so it replaces any "state" key a
     * caller had already put in the bundle.
     */
    private fun logEvent(eventName: String, bundle: Bundle) {
        bundle.putString(
            "state",
            loginState.value.id
        )
        analytics.logEvent(eventName, bundle)
    }

}
