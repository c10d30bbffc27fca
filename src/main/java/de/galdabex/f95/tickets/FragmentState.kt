package de.galdabex.f95.tickets

/** What the tickets tab shows: the login, or the tickets. */
enum class FragmentState {
    Overview,
    Login,
}
