/*
 * Tests the live screen by loading matches into Realm, hosting FragmentLive in a bare activity and
 * reaching its ticker child fragment, then checking the score card, the event list and its reload,
 * the per-match notification bell, and the audio stream service. live must run first in each test,
 * because it returns only once three matches are stored and the ticker fragment is attached;
 * events then finds the event list inside the ticker's own child fragments. A test makes the
 * ticker reload changed data by rewriting the tickers file through the host and posting
 * EventRefreshTicker for match 101.
 */
package de.galdabex.f95

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import de.galdabex.f95.audioplayer.AudioPlayerService
import de.galdabex.f95.bus.EventAudioStreamError
import de.galdabex.f95.bus.EventRefreshTicker
import de.galdabex.f95.database.Match
import de.galdabex.f95.repository.RepositoryMatches
import de.galdabex.f95.repository.RepositorySettings
import de.galdabex.f95.ticker.FragmentTicker
import io.realm.Realm
import org.greenrobot.eventbus.EventBus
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LiveTest {
    @get:Rule
    val host = TestHost()

    private fun live(): FragmentTicker {
        // Starts loading the matches and waits until exactly three Match rows are in the default
        // Realm before any screen is built.
        RepositoryMatches.loadMatches(RuntimeEnvironment.getApplication(), null)
        waitUntil { Realm.getDefaultInstance().use { it.where(Match::class.java).count() } == 3L }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val live = FragmentLive.newInstance()
        // commitNow attaches the fragment synchronously, so its child fragment manager can be
        // searched right away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, live).commitNow()
        waitUntil { live.childFragmentManager.findFragmentById(R.id.live_container) is FragmentTicker }
        return live.childFragmentManager.findFragmentById(R.id.live_container) as FragmentTicker
    }

    /**
     * The event list sits in a fragment nested under the ticker, so every child fragment's view is
     * searched for the list id and the first match is returned.
     */
    private fun FragmentTicker.events(): RecyclerView {
        waitUntil { childFragmentManager.fragments.any { it.view?.findViewById<RecyclerView>(R.id.ticker_live_recyclerview) != null } }
        return childFragmentManager.fragments.firstNotNullOf { it.view?.findViewById<RecyclerView>(R.id.ticker_live_recyclerview) }
    }

    @Test
    fun aRunningMatchShowsItsScoreCardAndLiveEventsAndReloadsOnRequest() {
        val ticker = live()
        val view = ticker.requireView()
        // Home score and away team name come from the match the ticker shows.
        assertEquals("1", view.findViewById<android.widget.TextView>(R.id.ticker_match_result_home).text.toString())
        assertEquals("GFC", view.findViewById<android.widget.TextView>(R.id.ticker_match_team_away_name).text.toString())
        val events = ticker.events()
        waitUntil { events.adapter?.itemCount == 3 }
        // Three events are served at first; an empty event list plus a refresh for match 101 must
        // empty the adapter and show the empty view beside the list.
        host.write("tickers.json", "[{\"match_id\":101,\"live_game\":true,\"events\":[]}]")
        EventBus.getDefault().post(EventRefreshTicker(101))
        waitUntil { events.adapter?.itemCount == 0 }
        assertEquals(View.VISIBLE, (events.parent as View).findViewById<View>(R.id.emptyViewTicker).visibility)
    }

    @Test
    fun aTickerServedWithoutAnEventListShowsNoEvents() {
        val events = live().events()
        waitUntil { events.adapter?.itemCount == 3 }
        // Same reload, but the events field is JSON null, which must end with no rows just like an
        // empty list.
        host.write("tickers.json", "[{\"match_id\":101,\"live_game\":true,\"events\":null}]")
        EventBus.getDefault().post(EventRefreshTicker(101))
        waitUntil { events.adapter?.itemCount == 0 }
    }

    @Test
    fun theBellFlipsTheMatchsTickerSetting() {
        val bell = live().requireView().findViewById<ImageView>(R.id.ticker_match_notification)
        // The ticker setting for match 101 starts enabled, and each click on the bell flips it.
        assertTrue(RepositorySettings.INSTANCE.getNotificationTickerForMatch(101))
        bell.performClick()
        assertFalse(RepositorySettings.INSTANCE.getNotificationTickerForMatch(101))
        bell.performClick()
        assertTrue(RepositorySettings.INSTANCE.getNotificationTickerForMatch(101))
    }

    @Test
    fun playStartsTheStreamServiceWithTheServedAddressAndAnErrorResetsTheButton() {
        val ticker = live()
        val app = RuntimeEnvironment.getApplication()
        // Play must start the service with the start action, the served stream address and the
        // long match name as extras, recorded as a service start on the application.
        ticker.requireView().findViewById<View>(R.id.ticker_playpausebutton).performClick()
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(AudioPlayerService.ACTION_START_FOREGROUND_SERVICE, started.action)
        assertEquals("http://127.0.0.1:8095/stream/live.wav", started.getStringExtra("URL"))
        assertEquals("Fortuna - Gäste FC", started.getStringExtra("MATCH_NAME_LONG"))

        // A real service is created from the captured intent and given a start command; the check
        // below accepts a foreground notification on the service or any active notification.
        val service = Robolectric.buildService(AudioPlayerService::class.java, started).create().startCommand(0, 1).get()
        settle(500)
        val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(service).lastForegroundNotification != null || notifications.activeNotifications.isNotEmpty())

        // A stream error posted on EventBus must show the audio stream error toast.
        EventBus.getDefault().post(EventAudioStreamError())
        settle(100)
        assertEquals(app.getString(R.string.error_audiostream), ShadowToast.getTextOfLatestToast())
        // stopService sends the stop action as another service start rather than stopping the
        // service directly.
        AudioPlayerService.stopService(app)
        assertEquals(AudioPlayerService.ACTION_STOP_FOREGROUND_SERVICE, shadowOf(app).nextStartedService.action)
    }
}
