/*
 * Decides which ticket screen to show by combining the member's login state with the user's
 * offline-mode choice. The screen is exposed as a flow, and the nested factory supplies the data
 * provider.
 */
package de.galdabex.f95.tickets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import de.galdabex.f95.database.Member
import de.galdabex.f95.repository.RepositoryTickets
import de.galdabex.f95.tickets.utils.DataProvider

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * View model for tickets. Controls which fragment state is shown
 */
class VmTicket(
    provider: DataProvider,
    repository: RepositoryTickets = RepositoryTickets.INSTANCE
) : ViewModel() {

    /**
     * Builds VmTicket with the given provider and the default repository, whatever modelClass is
     * requested.
     */
    class Factory(private val provider: DataProvider) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = VmTicket(provider) as T
    }

    /**
     * Emits only after both flows have emitted once. Repeats are dropped, so a member update that
     * keeps loggedIn true does not emit Overview again.
     */
    val fragmentState: Flow<FragmentState> = provider.member.combine(
        repository.userSelectedOfflineMode
    ) { member: Member, userSelectedOfflineMode: Boolean ->
        if (member.loggedIn || userSelectedOfflineMode) {
            FragmentState.Overview
        } else {
            FragmentState.Login
        }
    }.distinctUntilChanged()
}
