/*
 * Mirrors the member's tickets from the backend in Room, and tickets reads them back from there.
 * loadTicketsAsync fetches the list with the member's access token and passes it to store. store
 * upserts the tickets, their admittances and their seat lines, then removes rows that are missing
 * from the new list. The companion holds one shared instance over the app database, plus an
 * emitter that asks for the tickets tab. deleteAllOldTickets clears the older Realm tables.
 */
package de.galdabex.f95.repository

import de.galdabex.f95.ApplicationFortuna
import de.galdabex.f95.api.APIInterfaceTickets
import de.galdabex.f95.api.Api
import de.galdabex.f95.api.TicketDto
import de.galdabex.f95.database.Ticket
import de.galdabex.f95.database.TicketAdmittance
import de.galdabex.f95.database.TicketDetails
import de.galdabex.f95.database.room.F95Database
import de.galdabex.f95.database.room.models.TicketLocationDescriptor
import de.galdabex.f95.database.room.views.FullTicket
import de.galdabex.utils.emitter.Emitter
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import de.galdabex.f95.database.room.models.Ticket as RoomTicket
import de.galdabex.f95.database.room.models.TicketAdmittance as RoomTicketAdmittance
import de.galdabex.f95.database.room.models.TicketDetails as RoomTicketDetails

/**
 * The member's tickets, loaded from the backend into Room so they show without a connection.
 */
class RepositoryTickets(private val db: F95Database) {

    /** True once the user chose to see the stored tickets without logging in. */
    val userSelectedOfflineMode = MutableStateFlow(false)

    /**
     * Each read asks the DAO for a new flow.
     */
    val tickets: Flow<List<FullTicket>>
        get() = db.ticketDao().fullTickets()

    /**
     * Replaces the stored tickets with the backend's. onError runs on a background thread.
     */
    fun loadTicketsAsync(onError: (Throwable) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val response = Api.getClientWithAccessToken(ApplicationFortuna.staticAppContext)
                    .create(APIInterfaceTickets::class.java).getTickets()
                val tickets = response.body()
                // A refused call or an empty body goes to onError just like a network failure, and
                // the stored tickets stay as they were.
                if (!response.isSuccessful || tickets == null) throw Exception("HTTP ${response.code()}")
                store(tickets)
            } catch (e: Exception) {
                // This runs on the IO thread, so a caller that touches views must switch to the
                // main thread itself.
                onError(e)
            }
        }
    }

    private suspend fun store(tickets: List<TicketDto>) {
        // Tickets are written first, before the rows that carry their ticketId.
        db.ticketDao().upsert(tickets.map {
            RoomTicket(
                it.id, it.status, it.isMultiTicket,
                RoomTicketDetails(it.ownerName, it.seasonName, it.seasonLabelColor),
                it.ticketNumber, it.ticketFrontImageUrl, it.ticketCodeImageUrl,
                it.createdAt?.toInstant(), it.updatedAt?.toInstant(),
            )
        })
        val admittances = tickets.flatMap { t ->
            t.admittances.map {
                // The DTO's timestamps for an admittance are not read, so createdAt and updatedAt
                // are stored as null.
                RoomTicketAdmittance(
                    it.id, it.matchId, t.id, it.eventName, it.venue, it.transportTicketCodeImageUrl,
                    it.transportTicketCodeText, it.date?.toInstant(), null, null,
                )
            }
        }
        db.ticketAdmittanceDao().upsert(admittances)
        // index is the line's position in the backend's list: Block, Reihe and Platz get 0, 1 and
        // 2. Together with ticketId it forms the key, so a reload overwrites the same rows.
        db.ticketLocationDescriptorDao().upsert(tickets.flatMap { t ->
            t.location.mapIndexed { index, l -> TicketLocationDescriptor(l.title, l.description, index, t.id) }
        })
        val ids = tickets.map { it.id }
        // Pruning runs only after every upsert, so rows whose ids are absent from this response go
        // away. Seat lines and admittances are pruned first, then the tickets themselves.
        db.ticketLocationDescriptorDao().deleteAllExcept(ids)
        db.ticketAdmittanceDao().deleteAllExcept(admittances.map { it.id })
        db.ticketDao().deleteAllExcept(ids)
    }

    /** Drops the tickets Realm held before they moved to Room. */
    fun deleteAllOldTickets(realm: Realm) {
        realm.executeTransaction {
            it.delete(Ticket::class.java)
            it.delete(TicketAdmittance::class.java)
            it.delete(TicketDetails::class.java)
        }
    }

    companion object {
        /**
         * Created on first use over the shared database and reachable from Java as a static field.
         */
        @JvmStatic
        val INSTANCE: RepositoryTickets by lazy { RepositoryTickets(F95Database.getDatabase()) }

        /** Asks the main screen to open the tickets tab. */
        val navEmitter = Emitter<Unit>()
    }
}
