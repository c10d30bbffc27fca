/*
 * Exercises account behaviour under Robolectric with the TestHost rule in place: logging in
 * through the login screen, a rejected password, the tier flag derived from the entry date, a
 * failing profile refresh, logout, and the tier bottom sheet. The stored member is read as a
 * detached copy from the default Realm, so assertions can use it after the Realm instance is
 * closed. Asynchronous results are awaited with waitUntil or settle rather than asserted at once.
 */
package de.galdabex.f95

import android.widget.EditText
import de.galdabex.f95.database.Member
import de.galdabex.f95.login.ActivityLogin
import de.galdabex.f95.member.FragmentMemberTierSheet
import de.galdabex.f95.repository.RepositoryMember
import de.galdabex.f95.repository.flag
import io.realm.Realm
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val host = TestHost()

    /**
     * copyFromRealm detaches the member before use closes the instance, so the returned object
     * stays readable afterwards; each call reads the current stored state again.
     */
    private fun member() = Realm.getDefaultInstance().use { it.copyFromRealm(Member.getMember(it)) }

    /**
     * Builds and fully sets up the login activity, fills both fields and clicks the next button;
     * it returns without waiting, so callers wait on isFinishing or a toast themselves.
     */
    private fun login(user: String, password: String): ActivityLogin {
        val activity = Robolectric.buildActivity(ActivityLogin::class.java).setup().get()
        activity.findViewById<EditText>(R.id.login_email).setText(user)
        activity.findViewById<EditText>(R.id.login_password).setText(password)
        activity.findViewById<android.view.View>(R.id.login_next).performClick()
        return activity
    }

    @Test
    fun loginStoresTheMemberAndClosesTheScreen() {
        val activity = login("fan@example.org", "fortuna95")
        // The member is read only once the login screen finishes, which is what the test takes as
        // the end of the login.
        waitUntil { activity.isFinishing }
        val member = member()
        assertTrue(member.loggedIn)
        assertEquals("Erika", member.firstName)
        assertTrue(member.isMember)
        // Some push registration recorded by the backend must eventually carry a non-null user
        // field, linking the device registration to the logged-in member.
        waitUntil { host.backend.pushRegistrations().any { it.get("user")?.isJsonNull == false } }
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        val activity = login("fan@example.org", "falsch")
        waitUntil { ShadowToast.getLatestToast() != null }
        assertEquals("Anmeldung fehlgeschlagen: E-Mail oder Passwort ist falsch", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertFalse(member().loggedIn)
    }

    @Test
    fun theTierFollowsTheYearsOfMembership() {
        // Builds an unmanaged member who entered the given number of years before today at local
        // midnight, and returns the icon of its tier flag.
        fun flagAfter(years: Long) = Member().apply {
            enteredAt = Date.from(LocalDate.now().minusYears(years).atStartOfDay(ZoneId.systemDefault()).toInstant())
        }.flag.icon
        // A fresh member with no entry date set gets the new-member flag; the sampled ages of 1,
        // 5, 15, 30 and 50 years must each land in a different tier, six icons in all.
        assertEquals(R.drawable.flag_new, Member().flag.icon)
        assertEquals(R.drawable.flag_regular, flagAfter(1))
        assertEquals(R.drawable.flag_routinier, flagAfter(5))
        assertEquals(R.drawable.flag_live_long, flagAfter(15))
        assertEquals(R.drawable.flag_legend, flagAfter(30))
        assertEquals(R.drawable.flag_game_changer, flagAfter(50))
    }

    @Test
    fun aServerErrorOnTheProfileRefreshKeepsTheMemberLoggedIn() {
        // Logs in through the repository and blocks until it returns, so the refresh below starts
        // from a logged-in member.
        runBlocking { RepositoryMember.login("fan@example.org", "fortuna95") }
        // A lone opening brace is truncated JSON, so the next profile answer cannot be parsed.
        host.write("users.json", "{")
        RepositoryMember.getProfileAsync(org.robolectric.RuntimeEnvironment.getApplication())
        // The refresh runs asynchronously, so 1500 ms pass before checking that its failure left
        // the member logged in.
        settle(1500)
        assertTrue(member().loggedIn)
    }

    @Test
    fun logoutResetsTheMemberAtTheBackendAndOnTheDevice() {
        runBlocking { RepositoryMember.login("fan@example.org", "fortuna95") }
        var result: Boolean? = null
        // attemptLogout reports through its callback; result stays null until the callback runs,
        // and the wait below needs both a true result and the cleared stored member.
        runBlocking { RepositoryMember.attemptLogout(this) { result = it } }
        waitUntil { result == true && !member().loggedIn }
        // Logout also empties the profile fields, checked here on the first name.
        assertEquals("", member().firstName)
    }

    @Test
    fun theTierSheetOpensExpandedWithEachTier() {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        FragmentMemberTierSheet().show(activity.supportFragmentManager, "BottomSheet")
        settle(300)
        val sheet = activity.supportFragmentManager.findFragmentByTag("BottomSheet") as FragmentMemberTierSheet
        // The sheet's dialog is a BottomSheetDialog, whose behaviour state shows the sheet opened
        // fully expanded.
        val behavior = (sheet.dialog as com.google.android.material.bottomsheet.BottomSheetDialog).behavior
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED, behavior.state)
        val rows = listOf(R.id.newMember, R.id.regularMember, R.id.routinierMember, R.id.liveLongMember, R.id.legendMember, R.id.gameChangerMember)
            .map { sheet.requireView().findViewById<android.view.View>(it) }
        // Collecting the non-empty captions into a set reaches six only if all six tier rows show
        // distinct text.
        assertEquals(6, rows.map { it.findViewById<android.widget.TextView>(R.id.caption).text.toString() }.filter { it.isNotEmpty() }.toSet().size)
        assertTrue(rows.all { it.findViewById<android.widget.ImageView>(R.id.image).drawable != null })
    }
}
