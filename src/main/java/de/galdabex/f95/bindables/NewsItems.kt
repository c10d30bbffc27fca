/*
 * Defines the Groupie rows of the news feed: single cards for news, matches, table rows, social
 * posts, videos and ads, plus carousel rows that each hold a horizontal GroupieAdapter of such
 * cards. Each item's id decides how Groupie matches it across updates. Content cards use their
 * entity id, carousel and one-off rows use fixed small ids, and ads use negative ids derived from
 * their slot. A tap is first reported to Analytics and then either starts an activity directly or
 * posts an EventBus event for another screen. bindMatch is shared code that fills a match card and
 * picks its button from the kick-off time.
 */
package de.galdabex.f95.bindables

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem
import de.galdabex.f95.ActivityNewsDetail
import de.galdabex.f95.ActivityWebView
import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.analytics.NewsType
import de.galdabex.f95.analytics.TicketShopStartLocation
import de.galdabex.f95.bus.EventOpenShop
import de.galdabex.f95.bus.EventShowLive
import de.galdabex.f95.bus.EventShowTable
import de.galdabex.f95.database.AdEntry
import de.galdabex.f95.database.LeagueTableEntry
import de.galdabex.f95.database.Match
import de.galdabex.f95.database.News
import de.galdabex.f95.database.NewsSocial
import de.galdabex.f95.database.VideoHighlights
import de.galdabex.f95.databinding.ItemAdBinding
import de.galdabex.f95.databinding.ItemLeaguetableBinding
import de.galdabex.f95.databinding.ItemMatchTopBinding
import de.galdabex.f95.databinding.ItemNewsAllBinding
import de.galdabex.f95.databinding.ItemNewsPaymentBannerBinding
import de.galdabex.f95.databinding.ItemNewsTopBinding
import de.galdabex.f95.databinding.ItemSocialnewsTopBinding
import de.galdabex.f95.databinding.ItemTopnewsLeaguetableBinding
import de.galdabex.f95.databinding.ItemTopnewsMatchesBinding
import de.galdabex.f95.databinding.ItemTopnewsSocialnewsBinding
import de.galdabex.f95.databinding.ItemTopnewsTopnewsBinding
import de.galdabex.f95.databinding.ItemTopnewsVideohighlightsBinding
import de.galdabex.f95.databinding.ItemVideohighlightsTopBinding
import de.galdabex.f95.privatra.ActivityPrivatra
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Day.month.year with 24-hour time in the German locale. A null date gives null text, which clears
 * the view, and each call creates a new SimpleDateFormat.
 */
private fun date(date: Date?) = date?.let { SimpleDateFormat("dd.MM.yyyy, HH:mm", Locale.GERMANY).format(it) }

/** A horizontal list inside a feed row; its scroll position survives updates of the row. */
private fun RecyclerView.carousel(items: List<Item<*>>) {
    // Set only on the first bind; a recycled row keeps the layout manager it already has.
    if (layoutManager == null) layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    // Reuses the adapter already attached, so update compares against the previous cards instead
    // of starting an empty list.
    val adapter = adapter as? GroupieAdapter ?: GroupieAdapter().also { adapter = it }
    // update compares the new cards with the old ones and rebinds only the cards that changed.
    adapter.update(items)
}

/**
 * The news id is the item id, so the same article keeps its row across feed updates.
 */
class NewsItem(val news: News) : BindableItem<ItemNewsAllBinding>(news.id.toLong()) {
    override fun getLayout() = R.layout.item_news_all
    override fun initializeViewBinding(view: View) = ItemNewsAllBinding.bind(view)
    override fun bind(viewBinding: ItemNewsAllBinding, position: Int) {
        viewBinding.newsTitle.text = news.title
        // Glide.with(view) ties the request to that view's lifecycle, and into() cancels any
        // earlier load into the same ImageView, so a recycled row does not show the previous
        // image.
        Glide.with(viewBinding.newsImage).load(news.image).into(viewBinding.newsImage)
        viewBinding.root.setOnClickListener {
            Analytics.eventNewsItemClicked(NewsType.News, news.id.toLong())
            ActivityNewsDetail.start(it.context, news.id)
        }
    }
}

/**
 * Same as NewsItem, but uses the larger top layout and reports NewsType.TopNews.
 */
class TopNewsItem(val news: News) : BindableItem<ItemNewsTopBinding>(news.id.toLong()) {
    override fun getLayout() = R.layout.item_news_top
    override fun initializeViewBinding(view: View) = ItemNewsTopBinding.bind(view)
    override fun bind(viewBinding: ItemNewsTopBinding, position: Int) {
        viewBinding.newsTitle.text = news.title
        Glide.with(viewBinding.newsImage).load(news.image).into(viewBinding.newsImage)
        viewBinding.root.setOnClickListener {
            Analytics.eventNewsItemClicked(NewsType.TopNews, news.id.toLong())
            ActivityNewsDetail.start(it.context, news.id)
        }
    }
}

/**
 * The row that holds all top news as a carousel; fixed id 1 keeps it the same row across feed
 * updates.
 */
class TopNewsCarouselItem(private val news: List<News>) : StatefulBindableItem<ItemTopnewsTopnewsBinding>() {
    override fun getId() = 1L
    override fun getLayout() = R.layout.item_topnews_topnews
    override fun initializeViewBinding(view: View) = ItemTopnewsTopnewsBinding.bind(view)
    /**
     * Counts as unchanged when the same news ids come in the same order, so a change only to
     * titles or images does not rebind the carousel.
     */
    override fun hasSameContentAs(other: Item<*>) = other is TopNewsCarouselItem && other.news.map { it.id } == news.map { it.id }
    override fun bind(viewBinding: ItemTopnewsTopnewsBinding, position: Int) {
        // Each bind builds new TopNewsItems, and carousel matches them to the cards on screen by
        // news id.
        viewBinding.recyclerViewNews.carousel(news.map(::TopNewsItem))
        viewBinding.recyclerViewNews.bindState()
        viewBinding.indicatorTopnews.attachToRecyclerView(viewBinding.recyclerViewNews)
        // An empty list still shows the row, with the empty view in place of cards.
        viewBinding.emptyView.visibility = if (news.isEmpty()) View.VISIBLE else View.GONE
    }
}

/**
 * The match id is the item id, so each match keeps its card inside the carousel.
 */
class MatchTopItem(private val match: Match) : BindableItem<ItemMatchTopBinding>(match.id.toLong()) {
    override fun getLayout() = R.layout.item_match_top
    override fun initializeViewBinding(view: View) = ItemMatchTopBinding.bind(view)
    override fun bind(viewBinding: ItemMatchTopBinding, position: Int) {
        // Cards in the feed report ticket shop taps as coming from News.
        bindMatch(match, viewBinding.matchCompetition, viewBinding.matchRound, viewBinding.matchDate, viewBinding.matchDateTime,
            viewBinding.matchTeamHome, viewBinding.matchTeamHomeName, viewBinding.matchTeamAway, viewBinding.matchTeamAwayName,
            viewBinding.matchResultFullHome, viewBinding.matchResultFullAway, viewBinding.matchResultHalfHome, viewBinding.matchResultHalfAway,
            viewBinding.matchButton, viewBinding.matchSaveToCalendar, TicketShopStartLocation.News)
    }
}

/**
 * Carousel of match cards with fixed id 2; unlike the top news and video carousels, it does not
 * override hasSameContentAs.
 */
class MatchesCarouselItem(private val matches: List<Match>) : StatefulBindableItem<ItemTopnewsMatchesBinding>() {
    override fun getId() = 2L
    override fun getLayout() = R.layout.item_topnews_matches
    override fun initializeViewBinding(view: View) = ItemTopnewsMatchesBinding.bind(view)
    override fun bind(viewBinding: ItemTopnewsMatchesBinding, position: Int) {
        viewBinding.recyclerViewMatches.carousel(matches.map(::MatchTopItem))
        viewBinding.recyclerViewMatches.bindState()
        viewBinding.indicatorTopnewsMatches.attachToRecyclerView(viewBinding.recyclerViewMatches)
        viewBinding.newsMatchesEmptyview.visibility = if (matches.isEmpty()) View.VISIBLE else View.GONE
    }
}

/**
 * Keyed by table position, so a row keeps its id when another team moves into that place.
 */
class LeagueTableRowItem(private val entry: LeagueTableEntry) : BindableItem<ItemLeaguetableBinding>(entry.position.toLong()) {
    override fun getLayout() = R.layout.item_leaguetable
    override fun initializeViewBinding(view: View) = ItemLeaguetableBinding.bind(view)
    override fun bind(viewBinding: ItemLeaguetableBinding, position: Int) {
        viewBinding.tablePosition.text = entry.position.toString()
        viewBinding.tableTeam.text = entry.team?.shortNameOrName
        Glide.with(viewBinding.tableTeamIcon).load(entry.team?.logo).into(viewBinding.tableTeamIcon)
        viewBinding.tableGames.text = entry.games.toString()
        viewBinding.tableGoals.text = entry.goals
        viewBinding.tableDiff.text = entry.goalDifference.toString()
        viewBinding.tablePoints.text = entry.points.toString()
        // Selects the row of the team flagged fortunaFirst; a missing team counts as not flagged.
        viewBinding.tableContent.isSelected = entry.team?.fortunaFirst == true
    }
}

/** The part of the table around our club; a tap opens the whole table. */
class LeagueTableSnippetItem(private val rows: List<LeagueTableEntry>) : BindableItem<ItemTopnewsLeaguetableBinding>(3L) {
    override fun getLayout() = R.layout.item_topnews_leaguetable
    override fun initializeViewBinding(view: View) = ItemTopnewsLeaguetableBinding.bind(view)
    override fun bind(viewBinding: ItemTopnewsLeaguetableBinding, position: Int) {
        val recycler = viewBinding.recyclerViewLeaguetable
        // A vertical list whose layout manager is set only once per view.
        if (recycler.layoutManager == null) recycler.layoutManager = LinearLayoutManager(recycler.context)
        // Reuses the attached adapter, so update compares the rows instead of replacing them all.
        val adapter = recycler.adapter as? GroupieAdapter ?: GroupieAdapter().also { recycler.adapter = it }
        adapter.update(rows.map(::LeagueTableRowItem))
        // Taps on an inner row and taps on the card itself both lead to showTable, so the inner
        // list does not swallow the tap.
        adapter.setOnItemClickListener { _, _ -> showTable() }
        viewBinding.root.setOnClickListener { showTable() }
        viewBinding.newsLeaguetableEmptyview.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The full table is shown by whichever screen subscribes to EventShowTable.
     */
    private fun showTable() {
        Analytics.eventNewsItemClicked(NewsType.LeagueTable)
        EventBus.getDefault().post(EventShowTable())
    }
}

class SocialNewsItem(private val post: NewsSocial) : BindableItem<ItemSocialnewsTopBinding>(post.id.toLong()) {
    override fun getLayout() = R.layout.item_socialnews_top
    override fun initializeViewBinding(view: View) = ItemSocialnewsTopBinding.bind(view)
    override fun bind(viewBinding: ItemSocialnewsTopBinding, position: Int) {
        viewBinding.newsSocialnewsTitle.text = post.content
        viewBinding.newsSocialnewsAuthorName.text = post.authorName
        viewBinding.newsSocialnewsTime.text = date(post.publishedAt)
        // sourceImageId is used directly as a drawable resource id.
        viewBinding.newsSocialnewsSourceImage.setImageResource(post.sourceImageId)
        Glide.with(viewBinding.root).load(post.image).into(viewBinding.newsSocialnewsImage)
        Glide.with(viewBinding.root).load(post.authorImage).into(viewBinding.newsSocialnewsAuthorImage)
        viewBinding.root.setOnClickListener {
            Analytics.eventNewsItemClicked(NewsType.SocialNews, post.id.toLong())
            // Opens the post's link in the in-app web view, titled with the author's name.
            ActivityWebView.openWebsite(it.context, post.authorName, post.link, true)
        }
    }
}

/**
 * Carousel of social posts with fixed id 4; it has no page indicator, and its More link is always
 * hidden.
 */
class SocialNewsCarouselItem(private val posts: List<NewsSocial>) : StatefulBindableItem<ItemTopnewsSocialnewsBinding>() {
    override fun getId() = 4L
    override fun getLayout() = R.layout.item_topnews_socialnews
    override fun initializeViewBinding(view: View) = ItemTopnewsSocialnewsBinding.bind(view)
    override fun bind(viewBinding: ItemTopnewsSocialnewsBinding, position: Int) {
        viewBinding.recyclerViewSocialnews.carousel(posts.map(::SocialNewsItem))
        viewBinding.recyclerViewSocialnews.bindState()
        viewBinding.newsSocialnewsEmptyview.visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
        viewBinding.newsSocialnewsMore.visibility = View.GONE
    }
}

/**
 * Video card keyed by video id; a tap opens the video's link, titled with the video's title.
 */
class VideoHighlightItem(private val video: VideoHighlights) : BindableItem<ItemVideohighlightsTopBinding>(video.id.toLong()) {
    override fun getLayout() = R.layout.item_videohighlights_top
    override fun initializeViewBinding(view: View) = ItemVideohighlightsTopBinding.bind(view)
    override fun bind(viewBinding: ItemVideohighlightsTopBinding, position: Int) {
        viewBinding.newsVideohighlightsTitle.text = video.title
        viewBinding.newsVideohighlightsAuthorName.text = video.authorName
        viewBinding.newsVideohighlightsTime.text = date(video.publishedAt)
        Glide.with(viewBinding.root).load(video.image).into(viewBinding.newsVideohighlightsImage)
        viewBinding.root.setOnClickListener {
            Analytics.eventNewsItemClicked(NewsType.VideoHighlights, video.id.toLong())
            ActivityWebView.openWebsite(it.context, video.title, video.link, true)
        }
    }
}

/** The club's videos; scrolling to the end loads older ones (by the last id shown). */
class VideoHighlightsCarouselItem(
    private val videos: List<VideoHighlights>,
    private val loadOlder: (lastId: Int) -> Unit,
) : StatefulBindableItem<ItemTopnewsVideohighlightsBinding>() {
    override fun getId() = 5L
    override fun getLayout() = R.layout.item_topnews_videohighlights
    override fun initializeViewBinding(view: View) = ItemTopnewsVideohighlightsBinding.bind(view)
    /**
     * Only the same ids in the same order count as unchanged, so appending older videos changes it
     * and rebinds the carousel.
     */
    override fun hasSameContentAs(other: Item<*>) = other is VideoHighlightsCarouselItem && other.videos.map { it.id } == videos.map { it.id }
    override fun bind(viewBinding: ItemTopnewsVideohighlightsBinding, position: Int) {
        val recycler = viewBinding.recyclerViewVideohighlights
        recycler.carousel(videos.map(::VideoHighlightItem))
        recycler.bindState()
        viewBinding.indicatorTopnewsVideos.attachToRecyclerView(recycler)
        viewBinding.newsVideohighlightsEmptyview.visibility = if (videos.isEmpty()) View.VISIBLE else View.GONE
        // The More link shows only when there is at least one video, since loading older videos
        // needs a last id.
        viewBinding.newsVideohighlightsMore.visibility = if (videos.isEmpty()) View.GONE else View.VISIBLE
        // Passes the id of the last video in the list as given: videos 12, 9, 5 lead to
        // loadOlder(5). An empty list does nothing.
        viewBinding.newsVideohighlightsMore.setOnClickListener { videos.lastOrNull()?.let { loadOlder(it.id) } }
    }
}

/**
 * The ad id is -1000 minus the slot, so slot 0 gives -1000 and slot 3 gives -1003. These ids stay
 * apart from the positive ids of the other rows for any slot that is not negative.
 */
class AdItem(private val ad: AdEntry, slot: Long) : BindableItem<ItemAdBinding>(-1000L - slot) {
    override fun getLayout() = R.layout.item_ad
    override fun initializeViewBinding(view: View) = ItemAdBinding.bind(view)
    override fun bind(viewBinding: ItemAdBinding, position: Int) {
        Glide.with(viewBinding.adImage).load(ad.imageUrl).into(viewBinding.adImage)
        // Logged on every bind, so an ad that scrolls back into view and is bound again counts
        // again.
        Analytics.eventAdView(ad.id)
        // The link opens only when the view's context is an Activity; otherwise the tap does
        // nothing.
        viewBinding.root.setOnClickListener { view ->
            (view.context as? android.app.Activity)?.let { ad.openLink(it) }
        }
    }
}

/** Advertises paying with the app; opens the payment screen. */
class PaymentBannerItem : BindableItem<ItemNewsPaymentBannerBinding>(6L) {
    override fun getLayout() = R.layout.item_news_payment_banner
    override fun initializeViewBinding(view: View) = ItemNewsPaymentBannerBinding.bind(view)
    override fun bind(viewBinding: ItemNewsPaymentBannerBinding, position: Int) {
        viewBinding.logo.setImageResource(R.drawable.ic_privatra_logo)
        viewBinding.paymentButtonContainer.setOnClickListener {
            Analytics.eventNewsItemClicked(NewsType.PaymentBanner)
            ActivityPrivatra.start(it.context)
        }
    }
}

/**
 * Fills a match row: teams, date, score once there is one, and its button: the live ticker while
 * it runs, the ticket shop before.
 */
fun bindMatch(
    match: Match,
    competition: android.widget.TextView, round: android.widget.TextView, date: android.widget.TextView, time: android.widget.TextView,
    homeLogo: android.widget.ImageView, homeName: android.widget.TextView, awayLogo: android.widget.ImageView, awayName: android.widget.TextView,
    fullHome: android.widget.TextView, fullAway: android.widget.TextView, halfHome: android.widget.TextView, halfAway: android.widget.TextView,
    button: de.galdabex.f95.views.ViewButtonWrapContent, calendar: android.widget.ImageView, shopFrom: TicketShopStartLocation,
) {
    // All the views share one context, which is taken from the first view for strings.
    val context = competition.context
    competition.text = match.competition?.name
    round.text = match.getRoundFromCompetition(context, match.competition)
    date.text = match.date?.let { SimpleDateFormat("EEE, dd.MM.yyyy", Locale.GERMANY).format(it) }
    time.text = match.date?.let { SimpleDateFormat("HH:mm 'Uhr'", Locale.GERMANY).format(it) }
    homeName.text = match.teamHome?.shortNameOrName
    awayName.text = match.teamAway?.shortNameOrName
    Glide.with(homeLogo).load(match.teamHome?.logo).into(homeLogo)
    Glide.with(awayLogo).load(match.teamAway?.logo).into(awayLogo)
    // Without a score, both full-time results show a dash and the half-time views are blank.
    val score = match.hasScore()
    fullHome.text = if (score) match.scoreFullHome.toString() else "-"
    fullAway.text = if (score) match.scoreFullAway.toString() else "-"
    // The half-time score is split across the two views inside one pair of brackets: 1 and 0 show
    // as (1 and 0).
    halfHome.text = if (score) "(${match.scoreHalfHome}" else ""
    halfAway.text = if (score) "${match.scoreHalfAway})" else ""
    // The calendar button is always hidden here.
    calendar.visibility = View.GONE
    // A match without a date counts as not started.
    val started = match.date?.before(Date()) == true
    // A match counts as live for three hours after kick-off, 3 * 60 * 60 * 1000 = 10,800,000 ms. A
    // match two hours in is running; one four hours in is neither running nor upcoming.
    val running = started && System.currentTimeMillis() - match.date.time < 3 * 60 * 60 * 1000
    // The button shows while the match is running, or before kick-off when there is a ticket URL;
    // a started match past the three hours never shows it.
    button.visibility = when {
        running -> View.VISIBLE
        !started && !match.ticketSaleUrl.isNullOrEmpty() -> View.VISIBLE
        else -> View.GONE
    }
    // The text is set even when the button is hidden; anything that is not running gets the
    // tickets label.
    button.setText(context.getString(if (running) R.string.news_match_live else R.string.news_match_tickets))
    button.setOnClickListener {
        // running is fixed when the card is bound, so a card bound before kick-off still opens the
        // shop after the match starts, until it is bound again.
        if (running) {
            Analytics.eventNewsItemClicked(NewsType.Matches, match.id.toLong())
            EventBus.getDefault().post(EventShowLive())
        } else {
            // shopFrom names where the card sits, such as News for MatchTopItem.
            Analytics.eventTicketShop(shopFrom)
            EventBus.getDefault().post(EventOpenShop(match.ticketSaleUrl))
        }
    }
}
