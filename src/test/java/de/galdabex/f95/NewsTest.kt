/*
 * Tests the news feed fragment hosted in a bare activity, the article detail screen and the video
 * highlights repository. feed attaches a fresh FragmentNews synchronously and items reads every
 * row out of its Groupie adapter, so checks count rows by item class. Video highlights are checked
 * through the carousel row in the feed and directly against the Realm rows the repository stores,
 * including paging by last id and a full refresh that drops ids the server no longer sends.
 */
package de.galdabex.f95

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupieAdapter
import de.galdabex.f95.bindables.NewsItem
import de.galdabex.f95.bindables.SocialNewsCarouselItem
import de.galdabex.f95.bindables.VideoHighlightsCarouselItem
import de.galdabex.f95.database.VideoHighlights
import de.galdabex.f95.notification.types.CommonNotificationData
import de.galdabex.f95.notification.types.NewsNotification
import de.galdabex.f95.notification.types.attachNotification
import de.galdabex.f95.repository.RepositoryVideoHighlights
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class NewsTest {
    @get:Rule
    val host = TestHost()

    private fun feed(): Pair<AppCompatActivity, FragmentNews> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val news = FragmentNews.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, news).commitNow()
        return activity to news
    }

    /**
     * Reads every row by adapter position; the cast requires the feed's recycler to exist and to
     * use a GroupieAdapter.
     */
    private fun items(news: FragmentNews) = (news.recyclerViewNews!!.adapter as GroupieAdapter).let { a -> (0 until a.itemCount).map { a.getItem(it) } }

    @Test
    fun theFeedShowsWhatTheBackendServesAndOpensAnArticle() {
        val (activity, news) = feed()
        // The feed fills asynchronously, so the test waits for at least two articles and the
        // social carousel.
        waitUntil { items(news).count { it is NewsItem } >= 2 && items(news).any { it is SocialNewsCarouselItem } }
        val feed = news.recyclerViewNews!!
        // Measuring and laying out at 1080 by 6000 creates view holders for the first rows;
        // without a layout findViewHolderForAdapterPosition returns null.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        feed.layout(0, 0, 1080, 6000)
        val first = items(news).indexOfFirst { it is NewsItem }
        feed.findViewHolderForAdapterPosition(first)!!.itemView.performClick()
        // The click starts the detail activity; its intent is replayed to build that screen, which
        // must show the first article's title.
        val opened: Intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(ActivityNewsDetail::class.java, opened).setup().get()
        assertEquals("Nachricht 10", detail.findViewById<TextView>(R.id.news_detail_title).text.toString())
    }

    @Test
    fun withNoAdsBetweenTheNewsTheFeedStillShowsThem() {
        // An interval of zero puts no ad rows into the feed while its articles still load.
        de.galdabex.f95.repository.RepositorySettings.INSTANCE.adBetweenXNews.value = 0
        val (_, news) = feed()
        waitUntil { items(news).count { it is NewsItem } >= 2 }
        assertTrue(items(news).none { it is de.galdabex.f95.bindables.AdItem })
    }

    @Test
    fun anEmptyAnswerShowsTheEmptyState() {
        // An empty JSON array for the news must leave the empty view visible once loading has had
        // 1500 ms.
        host.write("news.json", "[]")
        val (_, news) = feed()
        settle(1500)
        assertEquals(View.VISIBLE, news.requireView().findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun aNewsNotificationOpensItsArticleFromTheBackend() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityNewsDetail::class.java)
        // The notification carries only article id 12, so the detail screen must load that article
        // to show its title.
        attachNotification(intent, NewsNotification(CommonNotificationData(3, "Neu", "Text"), 12))
        val detail = Robolectric.buildActivity(ActivityNewsDetail::class.java, intent).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.news_detail_title).text.toString() == "Nachricht 12" }
    }

    /** On a screen tall enough for the whole feed, so the carousel row stays bound and is redrawn only by changes. */
    @Test
    @Config(qualifiers = "h4000dp")
    fun theVideoCarouselShowsTheStoredVideosAndGrowsAfterMore() {
        val (_, news) = feed()
        fun carousel() = news.recyclerViewNews!!.findViewHolderForAdapterPosition(items(news).indexOfFirst { it is VideoHighlightsCarouselItem })?.itemView
        fun shown() = carousel()?.findViewById<RecyclerView>(R.id.recycler_view_videohighlights)?.adapter?.itemCount
        // Ten videos are bound at first; the more button adds three, for thirteen in the same
        // carousel.
        waitUntil { shown() == 10 }
        carousel()!!.findViewById<View>(R.id.news_videohighlights_more).performClick()
        waitUntil { shown() == 13 }
    }

    @Test
    fun videoHighlightsPageByLastIdAndAFullRefreshDropsWhatTheServerDropped() {
        fun stored() = Realm.getDefaultInstance().use { r -> r.where(VideoHighlights::class.java).findAll().map { it.id }.sorted() }
        // The synchronous load stores ids 4 to 13, ten rows; paging from last id 4 then adds three
        // more rows, for thirteen in all.
        assertTrue(RepositoryVideoHighlights.loadVideoHighlightsSync())
        assertEquals((4..13).toList(), stored())
        RepositoryVideoHighlights.loadVideoHighlightsPaginated(null, 4)
        waitUntil { stored().size == 13 }
        // The server now returns only id 13, so a further synchronous load must delete the other
        // twelve stored rows rather than merge with them.
        host.write("videohighlights.json", "[{\"id\":13,\"title\":\"Nur noch eins\",\"updated_at\":\"2026-12-01T00:00:00Z\",\"published_at\":\"2026-12-01T00:00:00Z\"}]")
        assertTrue(RepositoryVideoHighlights.loadVideoHighlightsSync())
        assertEquals(listOf(13), stored())
    }
}
