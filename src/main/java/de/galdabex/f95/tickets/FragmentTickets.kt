package de.galdabex.f95.tickets

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import de.galdabex.f95.R
import de.galdabex.f95.login.FragmentLogin
import de.galdabex.f95.tickets.utils.DataProvider
import de.galdabex.f95.utils.launchRealmToRoomMigration
import de.galdabex.utils.extensions.collectFlowInUi

/**
 * The tickets tab: the login while nobody is logged in (unless the stored tickets were asked
 * for without), else the tickets.
 */
class FragmentTickets : Fragment(R.layout.fragment_tickets) {
    private val vm: VmTicket by viewModels { VmTicket.Factory(DataProvider()) }

    companion object {
        @JvmStatic
        fun newInstance() = FragmentTickets()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tickets an older version kept in Realm move to Room once; the overview follows Room.
        requireActivity().launchRealmToRoomMigration {}
        collectFlowInUi(vm.fragmentState) { state ->
            val shown = childFragmentManager.findFragmentById(R.id.container)
            val wanted = when (state) {
                FragmentState.Login -> if (shown is FragmentLogin) return@collectFlowInUi else FragmentLogin.newInstance()
                FragmentState.Overview -> if (shown is FragmentTicketsOverview) return@collectFlowInUi else FragmentTicketsOverview()
            }
            childFragmentManager.beginTransaction().replace(R.id.container, wanted).commitAllowingStateLoss()
        }
    }
}
