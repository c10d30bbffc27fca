/*
 * Builds one pager tab per distinct competition found among the stored matches. Each page is a
 * FragmentMatchesForCompetition for that competition's id. The list of competitions is read once,
 * when the view is created, so competitions that arrive through the load started here appear only
 * the next time the view is created. With no stored matches, a single tab with id -1 is used,
 * which the child treats as all matches.
 */
package de.galdabex.f95

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import de.galdabex.f95.database.Competition
import de.galdabex.f95.database.Match
import de.galdabex.f95.databinding.FragmentMatchesBinding
import de.galdabex.f95.repository.RepositoryMatches
import de.galdabex.utils.viewbinding.viewBinding
import io.realm.Realm

/**
 * The fixtures: a tab per competition, each listing its matches.
 */
class FragmentMatches : Fragment(R.layout.fragment_matches) {
    private val ui by viewBinding(FragmentMatchesBinding::bind)

    companion object {
        @JvmStatic
        fun newInstance() = FragmentMatches()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load runs only on first creation. After recreation the stored matches are shown as
        // they are.
        if (savedInstanceState == null) RepositoryMatches.loadMatches(requireContext(), null)
        val competitions = Realm.getDefaultInstance().use { realm ->
            realm.where(Match::class.java).findAll().mapNotNull { it.competition }.distinctBy { it.id }.map { it.id to it.name }
        }.ifEmpty { listOf(-1 to getString(R.string.menu_fixture)) }
        // With this behavior, only the visible page reaches the resumed state; the neighbouring
        // pages stay started.
        ui.matchesViewpager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = competitions.size
            override fun getItem(position: Int) = FragmentMatchesForCompetition.newInstance(competitions[position].first)
            override fun getPageTitle(position: Int): CharSequence? = competitions[position].second
        }
        ui.matchesTabhost.setViewPager(ui.matchesViewpager)
    }
}
