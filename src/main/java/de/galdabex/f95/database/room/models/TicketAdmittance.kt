package de.galdabex.f95.database.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

/**
 * A match a ticket admits to, with the code of its public-transport ticket.
 */
@Entity(tableName = "ticket_admittances")
data class TicketAdmittance(
    @PrimaryKey val id: Int,
    val matchId: Int,
    val ticketId: Int,
    val eventName: String?,
    val venue: String?,
    val transportTicketCodeImageUrl: String?,
    val transportTicketCodeText: String?,
    val date: Instant?,
    val createdAt: Instant?,
    val updatedAt: Instant?,
)
