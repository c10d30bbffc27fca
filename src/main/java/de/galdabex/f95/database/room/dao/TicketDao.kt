/*
 * Room DAOs for the three ticket tables. Each pairs a protected blocking query with a suspend
 * wrapper that runs it on Dispatchers.IO, so a coroutine caller never blocks its own thread on
 * disk work. Together, upsert and deleteAllExcept let a caller store a fresh set of rows and
 * remove every row whose key is not in that set. fullTickets returns a Flow instead, which Room
 * emits again when the queried tables change.
 */
package de.galdabex.f95.database.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import de.galdabex.f95.database.room.models.Ticket
import de.galdabex.f95.database.room.models.TicketAdmittance
import de.galdabex.f95.database.room.models.TicketLocationDescriptor
import de.galdabex.f95.database.room.views.FullTicket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/*
 * The suspending members run the blocking queries on the IO dispatcher: Room 2.6's processor
 * can't read the Kotlin 2.2 metadata of suspend functions.
 */

@Dao
abstract class TicketDao {
    /**
     * Upsert inserts rows with new primary keys and updates rows whose key already exists.
     */
    @Upsert
    protected abstract fun upsertBlocking(tickets: List<Ticket>)

    suspend fun upsert(tickets: List<Ticket>) = withContext(Dispatchers.IO) { upsertBlocking(tickets) }

    /**
     * Transaction makes Room read the ticket rows and the Relation children of FullTicket in one
     * consistent read.
     */
    @Transaction
    @Query("SELECT * FROM tickets ORDER BY id")
    abstract fun fullTickets(): Flow<List<FullTicket>>

    @Transaction
    @Query("SELECT * FROM tickets ORDER BY id")
    protected abstract fun allFullTicketsBlocking(): List<FullTicket>

    suspend fun allFullTickets(): List<FullTicket> = withContext(Dispatchers.IO) { allFullTicketsBlocking() }

    /**
     * Removes every ticket whose id is not listed. Admittance and descriptor rows are left alone
     * and are pruned only by their own DAOs' deleteAllExcept.
     */
    @Query("DELETE FROM tickets WHERE id NOT IN (:ids)")
    protected abstract fun deleteAllExceptBlocking(ids: List<Int>)

    suspend fun deleteAllExcept(ids: List<Int>) = withContext(Dispatchers.IO) { deleteAllExceptBlocking(ids) }
}

@Dao
abstract class TicketAdmittanceDao {
    @Upsert
    protected abstract fun upsertBlocking(admittances: List<TicketAdmittance>)

    suspend fun upsert(admittances: List<TicketAdmittance>) = withContext(Dispatchers.IO) { upsertBlocking(admittances) }

    @Query("DELETE FROM ticket_admittances WHERE id NOT IN (:ids)")
    protected abstract fun deleteAllExceptBlocking(ids: List<Int>)

    suspend fun deleteAllExcept(ids: List<Int>) = withContext(Dispatchers.IO) { deleteAllExceptBlocking(ids) }
}

@Dao
abstract class TicketLocationDescriptorDao {
    @Upsert
    protected abstract fun upsertBlocking(descriptors: List<TicketLocationDescriptor>)

    suspend fun upsert(descriptors: List<TicketLocationDescriptor>) = withContext(Dispatchers.IO) { upsertBlocking(descriptors) }

    /**
     * Filters on ticketId, not on a row id, so all descriptor lines of the listed tickets stay and
     * those of any other ticket go.
     */
    @Query("DELETE FROM ticket_location_descriptors WHERE ticketId NOT IN (:ticketIds)")
    protected abstract fun deleteAllExceptBlocking(ticketIds: List<Int>)

    suspend fun deleteAllExcept(ticketIds: List<Int>) = withContext(Dispatchers.IO) { deleteAllExceptBlocking(ticketIds) }
}
