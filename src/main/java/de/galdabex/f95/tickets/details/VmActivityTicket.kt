/*
 * Derives the three ticket-detail pages from the repository's ticket flow. Tickets are first
 * filtered to the match, then split by status into parking and entry tickets. Transport codes come
 * from the admittances of the entry tickets. ToolbarModule holds one selected position per page,
 * and the selected* flows join each position with its list and the stored match.
 */
package de.galdabex.f95.tickets.details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.galdabex.f95.database.Match
import de.galdabex.f95.database.room.models.QrCode
import de.galdabex.f95.database.room.views.FullTicket
import de.galdabex.f95.repository.RepositoryTickets
import io.realm.Realm
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn

/**
 * The tickets of one match (MATCH_ID; all with -1) for the pages of the ticket details: which
 * ticket each page shows and the channels that keep the pages on the same ticket.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class VmActivityTicket(handle: SavedStateHandle) : ViewModel() {
    /**
     * A missing value becomes -1, which turns off every match filter below.
     */
    private val matchId: Int = handle[MATCH_ID] ?: -1

    /** The page positions and the colour the parking page takes from its ticket's season. */
    class ToolbarModule(tickets: Flow<List<FullTicket>>, scope: kotlinx.coroutines.CoroutineScope) {
        data class ToolbarConfig(val backgroundColor: String?)

        val ticketPos = MutableStateFlow(0)
        val admittancePos = MutableStateFlow(0)
        val parkingTicketPos = MutableStateFlow(0)
        /**
         * Null when the position lies outside the parking list, for example position 2 with two
         * parking tickets.
         */
        val toolbarConfig: Flow<ToolbarConfig?> = combine(tickets, parkingTicketPos) { list, pos ->
            list.getOrNull(pos)?.let { ToolbarConfig(it.ticket.details.seasonLabelColor) }
        }.stateIn(scope, SharingStarted.Eagerly, null)
    }

    /**
     * Started eagerly with an empty list, so the derived flows have a value at once.
     */
    private val tickets = RepositoryTickets.INSTANCE.tickets
        .map { list -> list.filter { t -> matchId == -1 || t.admittances.any { it.matchId == matchId } } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val entryTickets = tickets.map { list -> list.filter { it.ticket.status != PARKING } }
    private val parkingTickets = tickets.map { list -> list.filter { it.ticket.status == PARKING } }
    /**
     * Admittances are filtered by match again, since a ticket for match 5 may also admit to match
     * 8. Only admittances with a transport image count, one entry each.
     */
    private val trainTickets = entryTickets.map { list ->
        list.flatMap { t ->
            t.admittances.filter { (matchId == -1 || it.matchId == matchId) && it.transportTicketCodeImageUrl != null }
                .map { TicketsDetailUiState.AdmittanceQr(t, it, QrCode(t.ticket.id, "train", it.transportTicketCodeImageUrl, it.transportTicketCodeText)) }
        }
    }

    val toolbarModule = ToolbarModule(parkingTickets, viewModelScope)

    /** The ticket page sends the ticket it shows, the train page the ticket of its admittance. */
    val ticketChannel = Channel<Int>(Channel.CONFLATED)
    /**
     * Conflated: a new position replaces one not yet read, so a reader gets only the latest.
     */
    val admittanceChannel = Channel<Int>(Channel.CONFLATED)

    private fun qr(ticket: FullTicket, type: String) = TicketsDetailUiState.TicketQr(
        ticket, QrCode(ticket.ticket.id, type, ticket.ticket.ticketCodeImageUrl, ticket.ticket.ticketNumber)
    )

    /** Every collector gets the state of each page. */
    val uiState: Flow<TicketsDetailUiState> = combine(entryTickets, trainTickets, parkingTickets) { entry, train, parking ->
        listOf(
            TicketsDetailUiState.TicketDetails(entry.map { qr(it, "ticket") }),
            TicketsDetailUiState.TrainDetails(train),
            TicketsDetailUiState.ParkingDetails(parking.map { qr(it, "parking") }),
        )
    }.flatMapLatest { it.asFlow() }

    private fun matchOf(ticket: FullTicket?): Match? {
        // A set match id wins. Otherwise the ticket's first admittance decides, and with no ticket
        // or no admittance the result is null.
        val id = if (matchId != -1) matchId else ticket?.admittances?.firstOrNull()?.matchId ?: return null
        // The match is copied out so it stays valid after the Realm closes.
        return Realm.getDefaultInstance().use { realm ->
            realm.where(Match::class.java).equalTo("id", id).findFirst()?.let(realm::copyFromRealm)
        }
    }

    /**
     * mapNotNull skips emissions that have no match. With no match id and no ticket at the
     * position nothing is emitted; with a match id it emits the match with a null ticket.
     */
    val selectedData: Flow<Pair<FullTicket?, Match>> = combine(entryTickets, toolbarModule.ticketPos) { list, pos -> list.getOrNull(pos) }
        .mapNotNull { ticket -> matchOf(ticket)?.let { ticket to it } }

    /**
     * Unlike selectedData, this emits even when no match is found.
     */
    val selectedAdmittance: Flow<Pair<FullTicket?, Match?>> = combine(trainTickets, toolbarModule.admittancePos) { list, pos -> list.getOrNull(pos) }
        .map { it?.ticket to matchOf(it?.ticket) }

    val selectedParkingData: Flow<Pair<FullTicket?, Match?>> = combine(parkingTickets, toolbarModule.parkingTicketPos) { list, pos -> list.getOrNull(pos) }
        .map { it to matchOf(it) }

    /** Whether any ticket comes with a public-transport ticket. */
    val trainTicketPresent: Flow<Boolean?> = trainTickets.map { it.isNotEmpty() }

    companion object {
        const val MATCH_ID = "MATCH_ID"
        private const val PARKING = "parking"
    }
}
