/*
 * Robolectric tests that feed pushes, a token renewal and geofence events into the app, then read
 * what the notification manager holds. push hands string pairs as message data to a newly created
 * FcmService. shown lists the active notifications at each read. opened turns a notification's
 * content intent back into the activity it starts and the notification object attached to it. The
 * TestHost rule serves the backend that the token and geofence tests read and change, and
 * POST_NOTIFICATIONS is granted before every test.
 */
package de.galdabex.f95

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.location.LocationServices
import com.google.firebase.messaging.RemoteMessage
import de.galdabex.f95.location.GeofenceReceiver
import de.galdabex.f95.notification.geo.GeoNotificationService
import de.galdabex.f95.notification.types.FortunaNotification
import de.galdabex.f95.notification.types.MessageNotification
import de.galdabex.f95.notification.types.NavigationNotification
import de.galdabex.f95.notification.types.NewsNotification
import de.galdabex.f95.notification.types.TickerNotification
import de.galdabex.f95.notification.types.WebViewNotification
import de.galdabex.f95.notification.types.getAttachedNotification
import de.galdabex.f95.push.FcmService
import de.galdabex.f95.repository.GeoNotificationsRepo
import de.galdabex.f95.repository.RepositorySettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @get:Rule
    val host = TestHost()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, like app above: every read lists the notifications active at that moment, so it
     * drops to zero after cancelAll.
     */
    private val shown get() = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).activeNotifications

    @Before
    fun allowNotifications() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    /**
     * Each pair becomes a string extra of the Bundle, which RemoteMessage exposes as the message
     * data, the way a delivered push carries its fields.
     */
    private fun push(vararg data: Pair<String, String>) {
        val bundle = Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }
        Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(RemoteMessage(bundle))
    }

    /**
     * Robolectric's PendingIntent shadow keeps the Intent it was made from. Its component names
     * the activity to be opened, and getAttachedNotification gives the typed notification attached
     * to it, or null.
     */
    private fun opened(index: Int): Pair<String, FortunaNotification?> {
        val intent: Intent = shadowOf(shown[index].notification.contentIntent).savedIntent
        return intent.component!!.className to getAttachedNotification(intent)
    }

    @Test
    fun eachPushTypeBecomesItsNotificationWithItsLaunchScreen() {
        push("type" to "news", "id" to "1", "title" to "News", "body" to "b", "news_id" to "12")
        push("type" to "event", "id" to "2", "title" to "Tor", "body" to "b", "match_id" to "101", "event" to "{\"kind\":\"goal\"}")
        push("type" to "message", "id" to "3", "title" to "Hallo", "body" to "b", "body_html" to "<b>x</b>")
        push("type" to "webview", "id" to "4", "title" to "Shop", "body" to "b", "href" to "http://localhost:8095/shop/x")
        push("type" to "navigation", "id" to "5", "title" to "Tabelle", "body" to "b", "href" to "f95://ranking")
        assertEquals(5, shown.size)
        // activeNotifications has no fixed order, so results are keyed by title, which is why
        // every push above has its own title. The !! fails the test if a notification carries no
        // attached object. String fields arrive typed: news_id "12" gives newsId 12.
        val byTitle = (0 until 5).map { opened(it) }.associateBy { it.second!!.common.title }
        assertEquals(ActivityNewsDetail::class.java.name, byTitle.getValue("News").first)
        assertEquals(12, (byTitle.getValue("News").second as NewsNotification).newsId)
        assertEquals(101, (byTitle.getValue("Tor").second as TickerNotification).matchId)
        assertEquals("<b>x</b>", (byTitle.getValue("Hallo").second as MessageNotification).bodyHtml)
        assertEquals("http://localhost:8095/shop/x", (byTitle.getValue("Shop").second as WebViewNotification).url)
        assertEquals("ranking", (byTitle.getValue("Tabelle").second as NavigationNotification).anchor)
        assertEquals(ActivityMain::class.java.name, byTitle.getValue("Tabelle").first)
    }

    @Test
    fun aMutedTickerIsNotShown() {
        // Mutes match 101 only, so this push is dropped by the per-match setting. The next push,
        // for match 102 with no setting of its own, is dropped because the global ticker switch is
        // turned off.
        RepositorySettings.INSTANCE.setNotificationTickerForMatch(false, 101)
        push("type" to "event", "id" to "2", "title" to "Tor", "body" to "b", "match_id" to "101")
        assertEquals(0, shown.size)
        RepositorySettings.INSTANCE.tickerGlobalNotifications.value = false
        push("type" to "event", "id" to "3", "title" to "Tor", "body" to "b", "match_id" to "102")
        assertEquals(0, shown.size)
    }

    @Test
    fun aNewTokenIsRegisteredWithTheBackend() {
        Robolectric.buildService(FcmService::class.java).create().get().onNewToken("neues-token")
        // The token is sent in the background, so the main looper is run until the backend has
        // stored a registration carrying it.
        waitUntil { host.backend.pushRegistrations().any { it.get("token").asString == "neues-token" } }
    }

    @Test
    fun enteringAnAreaShowsItsNotificationOnceWithinItsCooldown() {
        // The areas must be loaded from the backend, with the Result holding true, before any area
        // is entered.
        assertEquals(true, runBlocking { GeoNotificationsRepo.get().updateGeoNotifications() }.getOrNull())
        // Addressed straight to GeofenceReceiver with its action and id 1, the way an entry into
        // area 1 would arrive.
        val entered = Intent(app, GeofenceReceiver::class.java).setAction(GeoNotificationService.geofenceIntentAction).putExtra("id", 1)
        app.sendBroadcast(entered)
        waitUntil { shown.size == 1 }
        assertEquals("Willkommen an der Arena", shown[0].notification.extras.getString("android.title"))
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        // The same entry again after clearing. Inside the cooldown nothing is posted, so after a
        // second of settling none is shown, while the stored lastTriggerDate shows the first entry
        // was recorded.
        app.sendBroadcast(entered)
        settle(1000)
        assertEquals(0, shown.size)
        assertTrue(GeoNotificationsRepo.get().getById(1)!!.lastTriggerDate != null)
    }

    @Test
    fun refreshingReplacesTheGeofencesWhenTheSetChangedAndTheirEntryIsDelivered() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        val service = GeoNotificationService.get()
        runBlocking { service.refreshGeofences() }
        assertEquals(listOf("location_trigger_1"), LocationServices.registeredGeofences())
        // Rewrites the served file so area 1 becomes area 2 and one timestamp moves. The next
        // refresh must then drop location_trigger_1, since the registered list must equal exactly
        // location_trigger_2.
        host.write("geonotifications.json", java.io.File(host.data, "geonotifications.json").readText()
            .replace("\"id\": 1", "\"id\": 2").replace("2026-12-01T00:00:00Z", "2026-12-02T00:00:00Z"))
        runBlocking { service.refreshGeofences() }
        assertEquals(listOf("location_trigger_2"), LocationServices.registeredGeofences())
        // Fires a transition for the new geofence, whose notification must then appear.
        LocationServices.deliverGeofenceTransition(app, "location_trigger_2")
        waitUntil { shown.size == 1 }
    }
}
