package de.galdabex.f95.work

import android.content.Context

/**
 * Keeps the codes of the member's tickets on the device, so they show without a connection.
 */
interface QrCodePreloader {
    fun schedule(context: Context)
}
