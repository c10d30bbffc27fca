package de.galdabex.utils.preferences.providers

/**
 * A key-value store of strings that settings are kept in.
 */
interface PreferencesProvider {
    fun hasKey(key: String): Boolean
    fun get(key: String): String?
    fun put(key: String, value: String)
    fun clear(key: String)
}
