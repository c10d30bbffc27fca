/*
 * Supplies the four tabs of the ticker screen to a ViewPager through FragmentPagerAdapter, and
 * creates every page fragment up front in pages. Each time the pager instantiates a page, the
 * adapter connects the report page's scrolling to scrollCallback and records the fragment.
 * getFragment can then return the fragment that is actually attached. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed.
 */
package de.galdabex.f95.adapter

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import de.galdabex.f95.FragmentWebView
import de.galdabex.f95.R
import de.galdabex.f95.database.Match
import de.galdabex.f95.database.Ticker
import de.galdabex.f95.ticker.FragmentTickerHighlights
import de.galdabex.f95.ticker.FragmentTickerLineup
import de.galdabex.f95.ticker.FragmentTickerLive
import de.galdabex.f95.views.ObservableWebView

/**
 * The pages of the ticker screen: live events, highlights, line-up and the match report, whose
 * scrolling is handed to scrollCallback.
 */
class PageAdapterTicker(
    private val activity: Activity,
    fragmentManager: FragmentManager,
    match: Match?,
    ticker: Ticker,
    private val scrollCallback: ObservableWebView.OnScrollChangedCallback,
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The list order fixes the tab positions: 0 live, 1 highlights, 2 line-up, 3 report. The
     * report URL uses the match id when a match is given and the ticker's matchId otherwise.
     */
    private val pages: List<Pair<Int, Fragment>> = listOf(
        R.string.ticker_tab_live to FragmentTickerLive.newInstance(ticker),
        R.string.ticker_tab_highlights to FragmentTickerHighlights.newInstance(ticker),
        R.string.ticker_tab_lineup to FragmentTickerLineup.newInstance(ticker.matchId),
        R.string.ticker_tab_report to FragmentWebView.newInstance(activity.getString(R.string.url_match_report, match?.id ?: ticker.matchId), false),
    )

    private val instantiated = arrayOfNulls<Fragment>(pages.size)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super can return a fragment the FragmentManager restored in place of the one in pages,
        // so the callback is set on the fragment that is returned.
        val fragment = super.instantiateItem(container, position) as Fragment
        (fragment as? FragmentWebView)?.onScrollChangedCallback = scrollCallback
        // Stored per position so that getFragment can find it.
        instantiated[position] = fragment
        return fragment
    }

    override fun getCount() = pages.size

    override fun getItem(position: Int) = pages[position].second

    /**
     * For a position not yet instantiated, this falls back to the fragment created in pages.
     */
    fun getFragment(position: Int): Fragment = instantiated[position] ?: pages[position].second

    override fun getPageTitle(position: Int): CharSequence = activity.getString(pages[position].first)
}
