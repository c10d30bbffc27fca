package de.galdabex.f95.database.room.models

import androidx.room.Entity

/**
 * One line of where a ticket's seat is ("Block", "Reihe", "Platz"), ordered by index.
 */
@Entity(tableName = "ticket_location_descriptors", primaryKeys = ["ticketId", "index"])
data class TicketLocationDescriptor(
    val title: String,
    val description: String,
    val index: Int,
    val ticketId: Int,
)
