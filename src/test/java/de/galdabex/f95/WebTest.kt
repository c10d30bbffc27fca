/*
 * Robolectric tests of the web screens. The intent openWebsite starts is replayed into
 * ActivityWebView to check its title and URL. FragmentWebView is checked for loads asked before
 * its view exists and for back presses, using the WebView shadow's history.
 */
package de.galdabex.f95

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebTest {

    @Test
    fun openWebsiteShowsThePageWithItsTitle() {
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ActivityWebView.openWebsite(main, "Podcast", "http://127.0.0.1:8095/web/podcast", true)
        // Robolectric records started intents instead of launching them; this takes the one
        // openWebsite started.
        val intent: Intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(ActivityWebView::class.java, intent).setup().get()
        assertEquals("Podcast", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals("http://127.0.0.1:8095/web/podcast", shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun backGoesBackInThePageBeforeLeavingAndEarlyLoadsWait() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = FragmentWebView.newInstance("http://127.0.0.1:8095/web/a", true)
        // Asked before the fragment has a view; after commitNow the last loaded URL must be b, not
        // the a passed at creation.
        page.loadWebsite("http://127.0.0.1:8095/web/b")
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        val web = page.requireView().findViewById<WebView>(R.id.webview)
        assertEquals("http://127.0.0.1:8095/web/b", shadowOf(web).lastLoadedUrl)

        // The history is filled by hand with b, then c. One back press goes back to b inside the
        // page and the activity stays; from b nothing is left, so the second press finishes it.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8095/web/b")
        page.loadWebsite("http://127.0.0.1:8095/web/c")
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:8095/web/c")
        page.loadWebsite("http://127.0.0.1:8095/web/c")
        assertTrue(page.canWebViewGoBack())
        activity.onBackPressedDispatcher.onBackPressed()
        assertFalse(activity.isFinishing)
        assertFalse(page.canWebViewGoBack())
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
