package de.galdabex.f95.location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.galdabex.f95.notification.geo.GeoNotificationService

/**
 * Play services calls this when the device enters a registered area; the geo notification of the
 * area is checked and shown off the main thread.
 */
class GeofenceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != GeoNotificationService.geofenceIntentAction) return
        val pending = goAsync()
        Thread {
            try {
                GeoNotificationService.get().handleActivation(intent)
            } finally {
                pending.finish()
            }
        }.start()
    }
}
