/*
 * Checks what the application sets up at start and on first use: the application class and its
 * static context, debug logging, the default Realm schema version and the stored member, the login
 * state attached to analytics events, the one-time move of old shared preferences, and the
 * migration of a version 1 Realm file. The migration test writes that file as JSON with version,
 * schema and objects keys and parses it again after opening, so its checks read the stored schema
 * directly.
 */
package de.galdabex.f95

import android.content.Context
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.database.Member
import de.galdabex.f95.database.RealmMigration
import de.galdabex.f95.repository.RepositorySettings
import com.google.gson.JsonParser
import io.realm.Realm
import io.realm.RealmConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import timber.log.Timber
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Read on every access, so it always returns the application of the current test.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun theAppStartsWithItsDutiesDone() {
        assertTrue(RuntimeEnvironment.getApplication() is ApplicationFortuna)
        assertEquals(app, ApplicationFortuna.getStaticAppContext())
        assertTrue(Timber.forest().any { it is Timber.DebugTree })
        // The default configuration must be at schema version 11, the same number the migration
        // test opens with.
        assertEquals(11L, Realm.getDefaultConfiguration()!!.schemaVersion)
        // Member.getMember yields a valid object on a fresh start, before any login.
        assertTrue(Realm.getDefaultInstance().use { Member.getMember(it).isValid })
    }

    @Test
    fun eventsCarryTheLoginState() {
        // Marks the stored member as logged in and as a member; the 100 ms settle gives the change
        // time to take effect before the event is sent.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction { Member.getMember(it).apply { loggedIn = true; isMember = true } }
        }
        settle(100)
        Analytics.eventScreenView("test")
        // The last line logged under the analytics tag must carry the state combining both flags
        // set above.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").last().msg.contains("state=logged_in_as_member"))
    }

    @Test
    fun oldSettingsMoveOnceAndKeepTheirValues() {
        // Writes old values into the preferences file named after the package; commit writes
        // synchronously, so they are stored before the repository is read below.
        app.getSharedPreferences(app.packageName, 0).edit()
            .putBoolean(RepositorySettings.KEY_NEWS_NOTIFICATIONS, false).putInt(RepositorySettings.KEY_AD_INTERVAL, 3)
            .putString(RepositorySettings.KEY_DEVICE_ID, "alt-geraet").commit()
        val settings = RepositorySettings.INSTANCE
        assertFalse(settings.newsNotifications.value)
        assertEquals(3, settings.adBetweenXNews.value)
        assertEquals("alt-geraet", settings.deviceId.value)
        // A setting with no old value keeps its default, which is true here.
        assertTrue(settings.tickerGlobalNotifications.value)
        // After the move the old file holds the migration key as the string true.
        assertEquals("true", app.getSharedPreferences(app.packageName, 0).getString(RepositorySettings.KEY_PREFS_MIGRATION, null))
    }

    @Test
    fun aVersionOneRealmIsMigratedToVersionEleven() {
        // The file describes six classes at version 1 with one Match, one Member and one AdEntry
        // object; Press and calendarEventId are later expected to be gone.
        File(app.filesDir, "v1.realm").writeText(
            """{"version":1,"schema":{"Match":{"id":"int","calendarEventId":"String"},"Member":{"id":"int","firstName":"String"},
            "AdEntry":{"id":"int"},"Press":{"id":"int"},"Voting":{"id":"int"},"VotingAnswer":{"id":"int"}},
            "objects":{"Match":[{"id":7,"calendarEventId":"c"}],"Member":[{"id":0,"firstName":"Erika"}],"AdEntry":[{"id":1}],
            "Press":[],"Voting":[],"VotingAnswer":[]}}"""
        )
        // Opening with schema version 11 and RealmMigration has Realm migrate the file from its
        // stored version 1.
        val config = RealmConfiguration.Builder().name("v1.realm").schemaVersion(11).migration(RealmMigration(app)).build()
        Realm.getInstance(config).use { realm ->
            assertEquals("Erika", realm.where(Member::class.java).findFirst()!!.firstName)
            // isMember did not exist at version 1 and reads as false after migration.
            assertFalse(realm.where(Member::class.java).findFirst()!!.isMember)
        }
        // Afterwards the file holds version 11: Match gained two fields and lost calendarEventId,
        // two classes were added, Press and Magazine are absent, and the old ad entry got
        // isLivetickerAd false.
        val stored = JsonParser.parseString(File(app.filesDir, "v1.realm").readText()).asJsonObject
        assertEquals(11, stored["version"].asInt)
        val schema = stored.getAsJsonObject("schema")
        assertTrue(schema.getAsJsonObject("Match").has("hasLiveStream") && schema.getAsJsonObject("Match").has("ticketSaleUrl"))
        assertFalse(schema.getAsJsonObject("Match").has("calendarEventId"))
        assertTrue(schema.has("GeoNotification") && schema.has("Ticket") && !schema.has("Press") && !schema.has("Magazine"))
        assertEquals(false, stored.getAsJsonObject("objects").getAsJsonArray("AdEntry")[0].asJsonObject["isLivetickerAd"].asBoolean)
    }
}
