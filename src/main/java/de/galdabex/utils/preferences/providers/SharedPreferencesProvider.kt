/*
 * Maps each provider call onto SharedPreferences. Reads come straight from the preferences, while
 * put and clear write with apply, which changes memory at once and saves to disk in the
 * background.
 */
package de.galdabex.utils.preferences.providers

import android.content.SharedPreferences

/**
 * Keeps every value as a string in the given SharedPreferences.
 */
class SharedPreferencesProvider(private val prefs: SharedPreferences) : PreferencesProvider {
    override fun hasKey(key: String) = prefs.contains(key)

    override fun get(key: String): String? = prefs.getString(key, null)

    override fun put(key: String, value: String) = prefs.edit().putString(key, value).apply()

    override fun clear(key: String) = prefs.edit().remove(key).apply()
}
