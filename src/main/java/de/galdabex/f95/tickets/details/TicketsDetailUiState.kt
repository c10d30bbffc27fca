package de.galdabex.f95.tickets.details

import de.galdabex.f95.database.room.models.QrCode
import de.galdabex.f95.database.room.models.TicketAdmittance
import de.galdabex.f95.database.room.views.FullTicket

/**
 * What each page of the ticket details shows: the entry tickets, the transport tickets of their
 * admittances, the parking tickets; each with its code.
 */
sealed class TicketsDetailUiState {
    data class TicketQr(val ticket: FullTicket, val qrCode: QrCode)
    data class AdmittanceQr(val ticket: FullTicket, val admittance: TicketAdmittance, val qrCode: QrCode)

    data class TicketDetails(val tickets: List<TicketQr>) : TicketsDetailUiState()
    data class TrainDetails(val admittances: List<AdmittanceQr>) : TicketsDetailUiState()
    data class ParkingDetails(val tickets: List<TicketQr>) : TicketsDetailUiState()
}
