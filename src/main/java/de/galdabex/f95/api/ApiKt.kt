package de.galdabex.f95.api

import android.content.Context

/**
 * Housekeeping of the HTTP layer.
 */
object ApiKt {
    /** Drops every cached answer, e.g. on logout. */
    fun clearCache(context: Context) {
        Api.cacheDir(context).deleteRecursively()
    }
}
