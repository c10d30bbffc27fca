/*
 * Subclasses only say how a stored string becomes a value. Reading goes through provider.get and
 * parse, and writing goes through format and provider.put.
 */
package de.galdabex.utils.preferences.settings

import de.galdabex.utils.preferences.providers.PreferencesProvider

/**
 * One stored value with its default: read and written as the property value from Kotlin, or
 * with get()/set() from Java.
 */
abstract class Setting<T>(
    protected val provider: PreferencesProvider,
    val key: String,
    val default: T,
) {
    protected abstract fun parse(stored: String): T?
    protected open fun format(value: T): String = value.toString()

    var value: T
        get() = provider.get(key)?.let(::parse) ?: default
        set(newValue) = provider.put(key, format(newValue))

    fun get(): T = value

    fun set(newValue: T) {
        value = newValue
    }
}

class BooleanSetting(provider: PreferencesProvider, key: String, default: Boolean) :
    Setting<Boolean>(provider, key, default) {
    /**
     * toBooleanStrictOrNull accepts only "true" and "false" exactly, so "TRUE" falls back to the
     * default.
     */
    override fun parse(stored: String) = stored.toBooleanStrictOrNull()
}

class IntSetting(provider: PreferencesProvider, key: String, default: Int) :
    Setting<Int>(provider, key, default) {
    override fun parse(stored: String) = stored.toIntOrNull()
}

class StringSettingNonNull(provider: PreferencesProvider, key: String, default: String) :
    Setting<String>(provider, key, default) {
    override fun parse(stored: String) = stored
}
