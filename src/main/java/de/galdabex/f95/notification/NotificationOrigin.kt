package de.galdabex.f95.notification

/**
 * Where a shown notification came from.
 */
enum class NotificationOrigin {
    Push,
    Geo;

    companion object {
        /** Reads what toString() wrote; anything else throws. */
        fun fromString(value: String?): NotificationOrigin = valueOf(value ?: throw IllegalArgumentException("No origin"))
    }
}
