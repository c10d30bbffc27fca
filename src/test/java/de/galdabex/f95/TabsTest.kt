/*
 * Robolectric tests of the league table, fixtures and settings screens. show adds each one to a
 * bare AppCompatActivity, and the checks run once its background loading from the TestHost backend
 * has reached the views.
 */
package de.galdabex.f95

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.galdabex.f95.repository.RepositorySettings
import de.galdabex.f95.settings.FragmentSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    @get:Rule
    val host = TestHost()

    private fun <F : Fragment> show(fragment: F): F {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so requireView works on return; the data
        // arrives later, hence the waits.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    private fun Fragment.list(id: Int = R.id.recycler_view) = requireView().findViewById<RecyclerView>(id)

    @Test
    fun theLeagueTableShowsTheServedRowsAndEmptyWhenThereAreNone() {
        val table = show(FragmentLeagueTable.newInstance())
        waitUntil { table.list().adapter!!.itemCount == 4 }
        // A second table is shown after the served file is emptied, so that its load gets the
        // empty list.
        host.write("standings.json", "[]")
        val empty = show(FragmentLeagueTable.newInstance())
        waitUntil { empty.requireView().findViewById<View>(R.id.emptyView).visibility == View.VISIBLE }
    }

    @Test
    fun theFixturesListTheMatchesOfACompetition() {
        val fixtures = show(FragmentMatches.newInstance())
        // The list sits in a child fragment; children without a view yet give null and do not
        // match.
        waitUntil { fixtures.childFragmentManager.fragments.any { it.view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount == 3 } }
    }

    @Test
    fun aSettingsSwitchChangesTheSettingAndThePurposesSent() {
        val settings = show(FragmentSettings.newInstance())
        val news = settings.requireView().findViewById<SwitchCompat>(R.id.settings_push_news)
        news.performClick()
        assertFalse(RepositorySettings.INSTANCE.newsNotifications.value)
        waitUntil { host.backend.pushRegistrations().isNotEmpty() }
        // After one click the news setting is off, and the latest registration lists the remaining
        // purposes in this order.
        val purposes = host.backend.pushRegistrations().last().getAsJsonArray("purposes").map { it.asString }
        assertEquals(listOf("marketing", "ticker"), purposes)
        assertEquals("Version 1.0", settings.requireView().findViewById<TextView>(R.id.settings_version).text.toString())
    }
}
