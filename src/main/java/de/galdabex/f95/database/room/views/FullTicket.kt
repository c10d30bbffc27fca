/*
 * A Room result type that joins one ticket row with its admittances and location descriptors. Both
 * lists are matched on their ticketId against the ticket's id.
 */
package de.galdabex.f95.database.room.views

import androidx.room.Embedded
import androidx.room.Relation
import de.galdabex.f95.database.room.models.Ticket
import de.galdabex.f95.database.room.models.TicketAdmittance
import de.galdabex.f95.database.room.models.TicketLocationDescriptor

/**
 * A ticket with its admittances and seat descriptors.
 */
data class FullTicket(
    @Embedded val ticket: Ticket,
    @Relation(parentColumn = "id", entityColumn = "ticketId")
    val admittances: List<TicketAdmittance>,
    @Relation(parentColumn = "id", entityColumn = "ticketId")
    val locationDescriptors: List<TicketLocationDescriptor>,
) {
    /**
     * Builds a new list sorted by index on each read, so display order doesn't depend on the order
     * of the rows Room loaded. For example, indexes 2, 0, 1 come out as 0, 1, 2.
     */
    val orderedLocationDescriptors: List<TicketLocationDescriptor>
        get() = locationDescriptors.sortedBy { it.index }
}
