package de.galdabex.f95.api

import android.content.Context
import de.galdabex.f95.ApplicationFortuna

/**
 * The ETag last seen per resource, so a list that didn't change isn't loaded again.
 */
object ApiUtils {
    private val prefs
        get() = ApplicationFortuna.staticAppContext.getSharedPreferences("etags", Context.MODE_PRIVATE)

    fun getEtag(key: String): String? = prefs.getString(key, null)?.takeIf { it.isNotEmpty() }

    fun setEtag(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }
}
