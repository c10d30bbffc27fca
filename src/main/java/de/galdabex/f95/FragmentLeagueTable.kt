/*
 * Shows the league table stored in Realm and refreshes it from the backend. render reads the
 * stored LeagueTableEntry rows sorted by position, then gives the adapter a header followed by one
 * row item per entry. reload turns on the spinner, waits for RepositoryMatches.loadLeagueTable and
 * renders again. onViewCreated renders before reloading, so the stored table appears before the
 * network answers.
 */
package de.galdabex.f95

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.viewbinding.BindableItem
import de.galdabex.f95.bindables.LeagueTableRowItem
import de.galdabex.f95.database.LeagueTableEntry
import de.galdabex.f95.databinding.FragmentRecyclerviewBinding
import de.galdabex.f95.databinding.ItemLeaguetableHeaderBinding
import de.galdabex.f95.repository.RepositoryMatches
import de.galdabex.utils.viewbinding.viewBinding
import io.realm.Realm
import io.realm.Sort
import kotlinx.coroutines.launch

/**
 * The league table, our club's row marked.
 */
class FragmentLeagueTable : Fragment(R.layout.fragment_recyclerview) {
    private val ui by viewBinding(FragmentRecyclerviewBinding::bind)
    private val adapter = GroupieAdapter()

    companion object {
        @JvmStatic
        fun newInstance() = FragmentLeagueTable()
    }

    /**
     * The fixed id 0 lets the adapter treat the header as the same item on every update. bind does
     * nothing because the header shows no data.
     */
    private class HeaderItem : BindableItem<ItemLeaguetableHeaderBinding>(0L) {
        override fun getLayout() = R.layout.item_leaguetable_header
        override fun initializeViewBinding(view: View) = ItemLeaguetableHeaderBinding.bind(view)
        override fun bind(viewBinding: ItemLeaguetableHeaderBinding, position: Int) {}
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ui.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        ui.recyclerView.adapter = adapter
        ui.pulltorefresh.setOnRefreshListener { reload() }
        render()
        reload()
    }

    private fun reload() {
        ui.pulltorefresh.isRefreshing = true
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = RepositoryMatches.loadLeagueTable()
            // If the view was destroyed while the load was running, the method stops here and
            // touches no UI.
            if (view == null) return@launch
            ui.pulltorefresh.isRefreshing = false
            // A failed load only shows a toast. render still runs and shows whatever rows Realm
            // held before.
            if (!loaded) Toast.makeText(requireContext(), R.string.error_load_table, Toast.LENGTH_SHORT).show()
            render()
        }
    }

    private fun render() {
        // copyFromRealm detaches the rows, so they stay readable after use closes the Realm
        // instance.
        val rows = Realm.getDefaultInstance().use { realm ->
            realm.copyFromRealm(realm.where(LeagueTableEntry::class.java).sort("position", Sort.ASCENDING).findAll())
        }
        // With no rows the header is left out too, so only the empty view remains visible.
        adapter.update(if (rows.isEmpty()) emptyList() else listOf(HeaderItem()) + rows.map(::LeagueTableRowItem))
        ui.emptyView.visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
    }
}
