/*
 * Builds the news feed from Realm and keeps it current. A Realm change listener re-renders on
 * every write. reload fetches all sources at once, and loadOlder fetches news older than the
 * oldest stored item once the list is scrolled to its end. render lays out the sections in a fixed
 * order and places ads among the regular news. The Realm instance and recyclerViewNews are both
 * set in onViewCreated and released in onDestroyView.
 */
package de.galdabex.f95

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.Item
import de.galdabex.f95.bindables.AdItem
import de.galdabex.f95.bindables.LeagueTableSnippetItem
import de.galdabex.f95.bindables.MatchesCarouselItem
import de.galdabex.f95.bindables.NewsItem
import de.galdabex.f95.bindables.PaymentBannerItem
import de.galdabex.f95.bindables.SocialNewsCarouselItem
import de.galdabex.f95.bindables.TopNewsCarouselItem
import de.galdabex.f95.bindables.VideoHighlightsCarouselItem
import de.galdabex.f95.database.AdEntry
import de.galdabex.f95.database.LeagueTableEntry
import de.galdabex.f95.database.Match
import de.galdabex.f95.database.News
import de.galdabex.f95.database.NewsSocial
import de.galdabex.f95.database.VideoHighlights
import de.galdabex.f95.databinding.FragmentNewsBinding
import de.galdabex.f95.repository.RepositoryMatches
import de.galdabex.f95.repository.RepositoryNews
import de.galdabex.f95.repository.RepositorySettings
import de.galdabex.f95.repository.RepositoryVideoHighlights
import de.galdabex.utils.viewbinding.viewBinding
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.Sort
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.util.Date

/**
 * The news feed: top news, the coming matches, the table around our club, social posts, videos,
 * then the news, with a sponsor ad after every few and, while mobile pay is on, its banner.
 * Pulling reloads; the end of the list loads older news.
 */
class FragmentNews : Fragment(R.layout.fragment_news) {
    private val ui by viewBinding(FragmentNewsBinding::bind)
    private val adapter = GroupieAdapter()
    private lateinit var realm: Realm
    private val realmListener = RealmChangeListener<Realm> { render() }
    /**
     * Set while an older-news load runs, so the repeated scroll events at the list's end do not
     * start a second load.
     */
    private var loadingOlder = false

    /** The feed's list; the main screen scrolls it to the top when News is tapped again. */
    @JvmField
    var recyclerViewNews: RecyclerView? = null

    companion object {
        @JvmStatic
        fun newInstance() = FragmentNews()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        realm = Realm.getDefaultInstance()
        realm.addChangeListener(realmListener)
        recyclerViewNews = ui.recyclerView
        ui.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        ui.recyclerView.adapter = adapter
        ui.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a downward scroll that reaches the bottom triggers loadOlder. Upward
                // scrolls and scrolls short of the end do not.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadOlder()
            }
        })
        ui.pulltorefresh.setOnRefreshListener { reload() }
        render()
        // After recreation the stored feed is shown without a network reload.
        if (savedInstanceState == null) reload()
    }

    private fun reload() {
        ui.pulltorefresh.isRefreshing = true
        viewLifecycleOwner.lifecycleScope.launch {
            // News, social posts, ads and the table load as children of this coroutine, alongside
            // the two calls below.
            val news = async { RepositoryNews.loadNews(null) }
            val others = listOf(async { RepositoryNews.loadSocialNews() }, async { RepositoryNews.loadAds() },
                async { RepositoryMatches.loadLeagueTable() })
            RepositoryMatches.loadMatches(requireContext(), null)
            RepositoryVideoHighlights.loadVideoHighlights(null)
            // Only the news result decides whether the error toast appears. The other loads are
            // awaited, but their results are ignored.
            val loaded = news.await()
            others.forEach { it.await() }
            if (view == null) return@launch
            ui.pulltorefresh.isRefreshing = false
            if (!loaded) Toast.makeText(requireContext(), R.string.error_load_news, Toast.LENGTH_SHORT).show()
            render()
        }
    }

    private fun loadOlder() {
        // The oldest stored news by publishedAt is the starting point for the older page. With no
        // news stored, nothing is loaded.
        val last = realm.where(News::class.java).sort("publishedAt", Sort.DESCENDING).findAll().lastOrNull() ?: return
        if (loadingOlder) return
        loadingOlder = true
        ui.progress.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            RepositoryNews.loadNews(last.id)
            loadingOlder = false
            if (view != null) ui.progress.visibility = View.GONE
        }
    }

    private fun render() {
        if (view == null) return
        val news = realm.where(News::class.java).sort("publishedAt", Sort.DESCENDING).findAll()
        val top = news.filter { it.isTopNews }
        val items = mutableListOf<Item<*>>()
        if (top.isNotEmpty()) items.add(TopNewsCarouselItem(top))
        // Shows up to five matches, starting from three hours ago, so a match that kicked off
        // within the last three hours still appears.
        val matches = realm.where(Match::class.java).greaterThan("date", Date(System.currentTimeMillis() - 3 * 60 * 60 * 1000L))
            .sort("date", Sort.ASCENDING).limit(5).findAll()
        items.add(MatchesCarouselItem(matches))
        val table = realm.where(LeagueTableEntry::class.java).sort("position", Sort.ASCENDING).findAll()
        // If no row has fortunaFirst, the -1 from indexOfFirst becomes 0, so the top of the table
        // is shown.
        val ours = table.indexOfFirst { it.team?.fortunaFirst == true }.coerceAtLeast(0)
        // The snippet covers two rows above and two below the club's row. At index 10 of 18 rows
        // it shows 8 to 12. At index 0 it shows only 0 to 2, because the start is clamped.
        if (table.isNotEmpty()) items.add(LeagueTableSnippetItem(table.subList((ours - 2).coerceAtLeast(0), (ours + 3).coerceAtMost(table.size))))
        items.add(SocialNewsCarouselItem(realm.where(NewsSocial::class.java).sort("publishedAt", Sort.DESCENDING).findAll()))
        items.add(VideoHighlightsCarouselItem(realm.where(VideoHighlights::class.java).sort("publishedAt", Sort.DESCENDING).findAll().toList()) { lastId ->
            RepositoryVideoHighlights.loadVideoHighlightsPaginated(ui.progress, lastId)
        })
        if (RepositorySettings.INSTANCE.privaTraPayment.value) items.add(PaymentBannerItem())
        // Only ads that are not live ticker ads are placed in the feed.
        val ads = realm.where(AdEntry::class.java).equalTo("isLivetickerAd", false).findAll()
        val every = RepositorySettings.INSTANCE.adBetweenXNews.value
        news.filterNot { it.isTopNews }.forEachIndexed { index, entry ->
            items.add(NewsItem(entry))
            // An ad follows every `every`-th regular news item, and every = 0 turns ads off. With
            // every = 3, ads follow indices 2, 5 and 8 as slots 1, 2 and 3. With two ads these
            // pick ads[0], ads[1], ads[0]. The slot number is the item id, so each ad position
            // keeps its identity across updates.
            if (ads.isNotEmpty() && every > 0 && (index + 1) % every == 0) {
                val slot = (index + 1) / every
                items.add(AdItem(ads[(slot - 1) % ads.size], slot.toLong()))
            }
        }
        adapter.update(items)
        // The empty view depends only on news; the other sections are ignored.
        ui.emptyView.visibility = if (news.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared along with the view, so nothing keeps a reference to a destroyed list.
        recyclerViewNews = null
        realm.removeChangeListener(realmListener)
        realm.close()
    }
}
