package de.galdabex.f95.database.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import de.galdabex.f95.database.room.models.Ticket
import de.galdabex.f95.database.room.models.TicketAdmittance
import de.galdabex.f95.database.room.models.TicketLocationDescriptor
import de.galdabex.f95.database.room.views.FullTicket
import kotlinx.coroutines.flow.Flow

@Dao
interface TicketDao {
    @Upsert
    suspend fun upsert(tickets: List<Ticket>)

    @Transaction
    @Query("SELECT * FROM tickets ORDER BY id")
    fun fullTickets(): Flow<List<FullTicket>>

    @Transaction
    @Query("SELECT * FROM tickets ORDER BY id")
    suspend fun allFullTickets(): List<FullTicket>

    @Query("DELETE FROM tickets WHERE id NOT IN (:ids)")
    suspend fun deleteAllExcept(ids: List<Int>)
}

@Dao
interface TicketAdmittanceDao {
    @Upsert
    suspend fun upsert(admittances: List<TicketAdmittance>)

    @Query("DELETE FROM ticket_admittances WHERE id NOT IN (:ids)")
    suspend fun deleteAllExcept(ids: List<Int>)
}

@Dao
interface TicketLocationDescriptorDao {
    @Upsert
    suspend fun upsert(descriptors: List<TicketLocationDescriptor>)

    @Query("DELETE FROM ticket_location_descriptors WHERE ticketId NOT IN (:ticketIds)")
    suspend fun deleteAllExcept(ticketIds: List<Int>)
}
