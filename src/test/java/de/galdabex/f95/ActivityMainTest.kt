/*
 * Drives the main activity under Robolectric: the start screen, switching between drawer entries,
 * the login embedded in the tickets tab, back handling, the pay button, notification intents and
 * the first-start geo intro. Every test creates the activity through start, which sets the geo
 * onboarding flag before setup because that flag decides whether the intro is launched. The shown
 * and shownTitle helpers give the single visible fragment and the toolbar text that most
 * assertions compare. Notification intents come from notified, which attaches a notification
 * object and tags the intent as coming from a push.
 */
package de.galdabex.f95

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.xwray.groupie.GroupieAdapter
import de.galdabex.f95.intro.ActivityIntro
import de.galdabex.f95.login.FragmentLogin
import de.galdabex.f95.notification.types.CommonNotificationData
import de.galdabex.f95.notification.types.MessageNotification
import de.galdabex.f95.notification.types.NavigationNotification
import de.galdabex.f95.notification.types.TickerNotification
import de.galdabex.f95.notification.types.WebViewNotification
import de.galdabex.f95.notification.types.attachNotification
import de.galdabex.f95.privatra.ActivityPrivatra
import de.galdabex.f95.repository.RepositorySettings
import de.galdabex.f95.settings.FragmentSettings
import de.galdabex.f95.tickets.FragmentTickets
import de.galdabex.f95.tickets.FragmentTicketsOverview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ActivityMainTest {
    @get:Rule
    val host = TestHost()

    /**
     * The onboarding flag must be set before setup so the created activity sees it; an intent is
     * passed only when given, so the default start carries no extras. The 300 ms settle lets
     * fragment transactions and first loads run before callers assert.
     */
    private fun start(intent: Intent? = null, geoDone: Boolean = true): ActivityController<ActivityMain> {
        RepositorySettings.INSTANCE.geoOnboardingDone.value = geoDone
        val controller = if (intent == null) Robolectric.buildActivity(ActivityMain::class.java)
        else Robolectric.buildActivity(ActivityMain::class.java, intent)
        return controller.setup().also { settle(300) }
    }

    private val ActivityMain.shownTitle get() = findViewById<TextView>(R.id.toolbar_title).text.toString()
    /**
     * single throws unless exactly one fragment is added and not hidden, so every use also asserts
     * that switching screens hid or removed the previous one.
     */
    private val ActivityMain.shown: Fragment get() = supportFragmentManager.fragments.single { it.isAdded && !it.isHidden }
    /**
     * Selects an entry by calling the activity's navigation callback with the drawer menu item for
     * that id, without opening the drawer.
     */
    private fun ActivityMain.select(id: Int) = onNavigationItemSelected(findViewById<NavigationView>(R.id.nav_view).menu.findItem(id))

    @Test
    fun opensOnNewsWithDrawerAndBottomBarAndItsFeed() {
        val activity = start().get()
        // At start the toolbar shows a fixed title instead of the news entry's menu title, and the
        // bottom bar has news selected.
        assertEquals("Fortuna", activity.shownTitle)
        assertEquals(R.id.menu_news, activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId)
        assertTrue(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.menu_settings) != null)
        val feed = (activity.shown as FragmentNews).recyclerViewNews!!
        // The feed counts as loaded once its adapter holds more than five rows.
        waitUntil { (feed.adapter?.itemCount ?: 0) > 5 }
    }

    @Test
    fun eachEntryShowsItsScreenWithItsTitleAndTheTabSurvivesRecreation() {
        val controller = start()
        val activity = controller.get()
        // Three entries map to the web view fragment, so each is told apart only by its title;
        // news comes last so the loop ends back on the start screen.
        val screens = mapOf(
            R.id.menu_live to FragmentLive::class.java, R.id.menu_ticket to FragmentTickets::class.java,
            R.id.menu_member to FragmentMember::class.java, R.id.menu_shop to FragmentWebView::class.java,
            R.id.menu_standing to FragmentLeagueTable::class.java, R.id.menu_fixture to FragmentMatches::class.java,
            R.id.menu_squad to FragmentWebView::class.java, R.id.menu_second to FragmentWebView::class.java,
            R.id.menu_settings to FragmentSettings::class.java, R.id.menu_news to FragmentNews::class.java,
        )
        screens.forEach { (id, screen) ->
            activity.select(id)
            settle(100)
            assertEquals(screen, activity.shown.javaClass)
            val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(id).title.toString()
            // Each entry titles the toolbar with its drawer menu title, except news, which keeps
            // the fixed start title.
            assertEquals(if (id == R.id.menu_news) "Fortuna" else menu, activity.shownTitle)
        }
        // The podcast entry does not switch fragments; it starts the separate web view activity
        // instead.
        activity.select(R.id.menu_podcast)
        assertEquals(ActivityWebView::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        activity.select(R.id.menu_standing)
        settle(100)
        // Recreating the activity after choosing the table checks that the chosen screen and its
        // title are restored, not reset to news.
        controller.recreate()
        settle(300)
        assertEquals(FragmentLeagueTable::class.java, controller.get().shown.javaClass)
        assertEquals("Tabelle", controller.get().shownTitle)
    }

    @Test
    fun aLoginOnTheTicketsTabListsTheTicketsWithoutLeavingIt() {
        val activity = start().get()
        activity.select(R.id.menu_ticket)
        settle(100)
        val tab = (activity.shown as FragmentTickets).childFragmentManager
        // The tickets fragment has its own child container, which shows the login form first for a
        // logged-out member.
        waitUntil { tab.findFragmentById(R.id.container) is FragmentLogin }
        val login = tab.findFragmentById(R.id.container)!!.requireView()
        login.findViewById<EditText>(R.id.login_email).setText("fan@example.org")
        login.findViewById<EditText>(R.id.login_password).setText("fortuna95")
        login.findViewById<View>(R.id.login_next).performClick()
        // After login the same child container must switch to the overview, whose Groupie adapter
        // holds exactly three rows of the class named TicketItem, matched by simple name.
        waitUntil {
            val rows = (tab.findFragmentById(R.id.container) as? FragmentTicketsOverview)?.view?.findViewById<RecyclerView>(R.id.recycler)?.adapter
            rows is GroupieAdapter && (0 until rows.itemCount).count { rows.getItem(it).javaClass.simpleName == "TicketItem" } == 3
        }
        // The main activity must still show the tickets fragment, so the login did not navigate
        // away from the tab.
        assertEquals(FragmentTickets::class.java, activity.shown.javaClass)
    }

    @Test
    fun backClosesTheDrawerThenGoesToNewsThenLeaves() {
        val activity = start().get()
        activity.select(R.id.menu_live)
        settle(100)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        // Records whether the drawer ever entered the settling state, which is the trace a started
        // close leaves when no animation frames advance.
        var closing = false
        drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                closing = closing || newState == DrawerLayout.STATE_SETTLING
            }
        })
        activity.onBackPressed()
        assertTrue(closing)
        drawer.closeDrawer(GravityCompat.START, false) // the closing animation, which needs frames
        assertEquals(FragmentLive::class.java, activity.shown.javaClass)
        // With the drawer closed, back from a screen other than news returns to news, and a
        // further back from news finishes the activity.
        activity.onBackPressed()
        settle(100)
        assertEquals(FragmentNews::class.java, activity.shown.javaClass)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun thePayButtonShowsOnlyWithTheOptInAndOpensPay() {
        // The button's visibility is decided when the activity is created, so each value of the
        // opt-in gets its own fresh start.
        RepositorySettings.INSTANCE.privaTraPayment.value = false
        assertEquals(View.GONE, start().get().findViewById<View>(R.id.privatra_fab).visibility)

        RepositorySettings.INSTANCE.privaTraPayment.value = true
        val activity = start().get()
        activity.findViewById<View>(R.id.privatra_fab).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
        assertEquals(ActivityPrivatra::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Wraps a notification into an intent for the main activity and tags its origin as a push, the
     * form every notification test below starts with.
     */
    private fun notified(notification: de.galdabex.f95.notification.types.FortunaNotification) =
        Intent(RuntimeEnvironment.getApplication(), ActivityMain::class.java).apply {
            attachNotification(this, notification)
            putExtra("notification_origin", "Push")
        }

    /**
     * Shared header for every notification built here: a number, the title the message dialog must
     * show, and a text.
     */
    private val common = CommonNotificationData(7, "Titel", "Text")

    @Test
    fun notificationsOpenTheirTargets() {
        // A ticker notification opens the live screen, and a navigation notification with the
        // ranking deep link opens the league table.
        assertEquals(FragmentLive::class.java, start(notified(TickerNotification(common, 101, "goal"))).get().shown.javaClass)
        assertEquals(FragmentLeagueTable::class.java, start(notified(NavigationNotification(common, "f95://ranking"))).get().shown.javaClass)

        // A web notification on the shop address opens inside the shop tab under the shop title
        // and loads that exact address in its web view.
        val shop = start(notified(WebViewNotification(common, "http://localhost:8095/shop/jersey"))).get()
        assertEquals("Shop", shop.shownTitle)
        waitUntil { shadowOf((shop.shown as FragmentWebView).requireView().findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl == "http://localhost:8095/shop/jersey" }

        // A shop link while the shop was opened before replaces that screen rather than stacking on it.
        val again = start()
        again.get().select(R.id.menu_shop)
        // newIntent delivers the notification to the already running activity instead of creating
        // a new one.
        again.newIntent(notified(WebViewNotification(common, "http://localhost:8095/shop/cap")))
        settle(300)
        waitUntil { shadowOf((again.get().shown as FragmentWebView).requireView().findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl == "http://localhost:8095/shop/cap" }

        // A link whose host and path differ from the shop address is not opened in a tab; it
        // starts the separate web view activity.
        val other = start(notified(WebViewNotification(common, "http://127.0.0.1:8095/web/other"))).get()
        val web = shadowOf(other).nextStartedActivity
        assertEquals(ActivityWebView::class.java.name, web.component!!.className)

        // START_MODE 1 without any notification also opens the live screen.
        val live = start(Intent(RuntimeEnvironment.getApplication(), ActivityMain::class.java).putExtra("START_MODE", 1)).get()
        assertEquals(FragmentLive::class.java, live.shown.javaClass)
    }

    @Test
    fun theMessageNotificationShowsItsDialogAndOkClosesIt() {
        // The message body is HTML holding a link; the shown text is only required to contain the
        // link's label.
        start(notified(MessageNotification(common, "<p>Mit <a href=\"http://127.0.0.1:8095/web/x\">Link</a></p>")))
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Titel", dialog.findViewById<TextView>(R.id.push_title).text.toString())
        assertTrue(dialog.findViewById<TextView>(R.id.push_message).text.toString().contains("Link"))
        dialog.findViewById<android.view.View>(R.id.push_ok).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theFirstStartRunsTheGeoIntroThenAsksForLocation() {
        val activity = start(geoDone = false).get()
        // The intro is started for a result, and by then the onboarding flag is already true, so a
        // later start with that flag skips it.
        val intro = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ActivityIntro::class.java.name, intro.intent.component!!.className)
        assertTrue(RepositorySettings.INSTANCE.geoOnboardingDone.value)
        // Only after the intro reports RESULT_OK does the activity request location, with fine
        // location as the single requested permission.
        shadowOf(activity).receiveResult(intro.intent, Activity.RESULT_OK, null)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), asked.requestedPermissions.toList())
    }
}
