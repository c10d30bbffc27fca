/*
 * Each access to client asks LocationServices for a client bound to the application context. Both
 * methods suspend on the Play services Task through await, which resumes with the Task's result or
 * throws its exception.
 */
package de.galdabex.f95.notification.geo

import android.app.PendingIntent
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import de.galdabex.f95.ApplicationFortuna
import kotlinx.coroutines.tasks.await

/**
 * Registers and removes geofences with Play services; failures are thrown.
 */
class GeofencingService {
    private val client get() = LocationServices.getGeofencingClient(ApplicationFortuna.staticAppContext)

    suspend fun addGeofences(request: GeofencingRequest, pendingIntent: PendingIntent) {
        client.addGeofences(request, pendingIntent).await()
    }

    suspend fun removeGeofences(requestIds: List<String>) {
        client.removeGeofences(requestIds).await()
    }
}
