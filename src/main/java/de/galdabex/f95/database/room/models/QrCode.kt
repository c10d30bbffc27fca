package de.galdabex.f95.database.room.models

/**
 * A code shown on a ticket page: refId is the ticket's or admittance's id, type what it admits
 * to ("ticket", "parking" or "train").
 */
data class QrCode(
    val refId: Int,
    val type: String,
    val imageUrl: String?,
    val text: String?,
)
