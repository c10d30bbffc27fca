/*
 * A Room entity for the tickets table. The embedded TicketDetails fields are stored as extra
 * columns of the same row, and the Instant timestamps go through the database's converters.
 */
package de.galdabex.f95.database.room.models

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

/**
 * A ticket of the logged-in member. status "parking" marks a parking ticket.
 */
@Entity(tableName = "tickets")
data class Ticket(
    @PrimaryKey val id: Int,
    val status: String,
    val isMultiTicket: Boolean,
    @Embedded val details: TicketDetails,
    val ticketNumber: String?,
    val ticketFrontImageUrl: String?,
    val ticketCodeImageUrl: String?,
    val createdAt: Instant?,
    val updatedAt: Instant?,
)

/**
 * Embedded, not an entity: its three fields become columns of the tickets table, so their names
 * must not clash with Ticket's own columns.
 */
data class TicketDetails(
    val ownerName: String?,
    val seasonName: String?,
    val seasonLabelColor: String?,
)
