/*
 * Lists one competition's matches from a Realm instance that is held open for the lifetime of the
 * view. A change listener on that instance re-runs render on every Realm write, so data written by
 * a pull-to-refresh load shows up without any further call. The instance and the listener are set
 * up in onViewCreated and released in onDestroyView. matches() performs the sort and the
 * competition filter for both the list and the calendar button.
 */
package de.galdabex.f95

import android.content.Intent
import android.os.Bundle
import android.provider.CalendarContract
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.viewbinding.BindableItem
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.analytics.MatchOpenLocation
import de.galdabex.f95.analytics.TicketShopStartLocation
import de.galdabex.f95.bindables.bindMatch
import de.galdabex.f95.database.Match
import de.galdabex.f95.databinding.FragmentMatchesforcompetitionBinding
import de.galdabex.f95.databinding.ItemMatchAllBinding
import de.galdabex.f95.repository.RepositoryMatches
import de.galdabex.utils.viewbinding.viewBinding
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.Sort

/**
 * The matches of one competition (all, for id -1), in date order; a played match opens its
 * report. The button adds a match to the calendar.
 */
class FragmentMatchesForCompetition : Fragment(R.layout.fragment_matchesforcompetition) {
    private val ui by viewBinding(FragmentMatchesforcompetitionBinding::bind)
    private val adapter = GroupieAdapter()
    /**
     * Opened in onViewCreated and closed in onDestroyView. The listener and matches() rely on it
     * being open between those two calls.
     */
    private lateinit var realm: Realm
    private val listener = RealmChangeListener<Realm> { render() }

    companion object {
        private const val COMPETITION = "COMPETITION"

        fun newInstance(competitionId: Int) = FragmentMatchesForCompetition().apply { arguments = bundleOf(COMPETITION to competitionId) }
    }

    /**
     * The match id is the item id, so the adapter's diff keeps the same row for the same match
     * across updates.
     */
    private class MatchItem(private val match: Match) : BindableItem<ItemMatchAllBinding>(match.id.toLong()) {
        override fun getLayout() = R.layout.item_match_all
        override fun initializeViewBinding(view: View) = ItemMatchAllBinding.bind(view)
        override fun bind(viewBinding: ItemMatchAllBinding, position: Int) {
            bindMatch(match, viewBinding.matchCompetition, viewBinding.matchRound, viewBinding.matchDate, viewBinding.matchDateTime,
                viewBinding.matchTeamHome, viewBinding.matchTeamHomeName, viewBinding.matchTeamAway, viewBinding.matchTeamAwayName,
                viewBinding.matchResultFullHome, viewBinding.matchResultFullAway, viewBinding.matchResultHalfHome, viewBinding.matchResultHalfAway,
                viewBinding.matchButton, viewBinding.matchSaveToCalendar, TicketShopStartLocation.MatchesOverview)
            // The listener is set or cleared on every bind because row views are recycled. Without
            // the clear, a match without a score would keep the click of a previously bound match.
            if (match.hasScore()) viewBinding.root.setOnClickListener {
                Analytics.eventMatchReportOpen(MatchOpenLocation.Overview)
                // The report URL is the url_match_report string with the match id formatted into
                // it. The page title joins the two team names with " - ".
                ActivityWebView.openWebsite(it.context, match.teamHome?.name + " - " + match.teamAway?.name,
                    it.context.getString(R.string.url_match_report, match.id), false)
            } else viewBinding.root.setOnClickListener(null)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        realm = Realm.getDefaultInstance()
        realm.addChangeListener(listener)
        ui.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        ui.recyclerView.adapter = adapter
        ui.pulltorefresh.setOnRefreshListener { RepositoryMatches.loadMatches(requireContext(), ui.pulltorefresh) }
        ui.matchesCalendarAddAll.setOnClickListener { addNextToCalendar() }
        render()
    }

    private fun matches(): List<Match> {
        val id = requireArguments().getInt(COMPETITION)
        // The filtering happens in Kotlin after the sorted query. Id -1 keeps every match; any
        // other id keeps only matches whose competition has that id, so matches without a
        // competition drop out.
        return realm.where(Match::class.java).sort("date", Sort.ASCENDING).findAll().filter { id == -1 || it.competition?.id == id }
    }

    private fun render() {
        // The Realm listener can fire when no view exists, so render does nothing then.
        if (view == null) return
        val matches = matches()
        adapter.update(matches.map(::MatchItem))
        ui.emptyView.visibility = if (matches.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Puts the next match of the competition into the calendar app. */
    private fun addNextToCalendar() {
        // Picks the first match in date order that lies in the future. A missing date counts as 0
        // and is skipped. With no future match, the button does nothing.
        val next = matches().firstOrNull { it.date?.time ?: 0 > System.currentTimeMillis() } ?: return
        startActivity(
            Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, next.date.time)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, next.date.time + 2 * 60 * 60 * 1000L)
                .putExtra(CalendarContract.Events.TITLE, "${next.teamHome?.name} - ${next.teamAway?.name}")
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The listener is removed before the instance is closed, so no render runs against a
        // closed Realm.
        realm.removeChangeListener(listener)
        realm.close()
    }
}
