package de.galdabex.f95.service

/**
 * What a notification is sent for; type is the backend's name, also used by geo notifications.
 */
enum class Purpose(val type: String) {
    News("news"),
    Marketing("marketing"),
    Ticker("ticker"),
}
