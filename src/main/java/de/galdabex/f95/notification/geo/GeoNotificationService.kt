/*
 * Keeps system geofences in step with stored geo notifications, and decides on entry whether to
 * show one. refreshGeofences runs on one thread shared by all instances. It checks location
 * permissions, records the trigger ids currently registered, and asks the repo to update. Only
 * when the repo reports a change does it remove the old geofences and add one per stored
 * notification. Each geofence carries a broadcast PendingIntent with the notification id as an
 * extra. handleActivation reads that id back, tests the member's segments and the current time,
 * shows the notification and records when it fired.
 */
package de.galdabex.f95.notification.geo

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import arrow.core.Either

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest

import de.galdabex.f95.ApplicationFortuna
import de.galdabex.f95.database.GeoNotification
import de.galdabex.f95.database.Member
import de.galdabex.f95.location.GeofenceReceiver
import de.galdabex.f95.notification.NotificationOrigin
import de.galdabex.f95.notification.NotificationService
import de.galdabex.f95.repository.GeoNotificationsRepo

import io.realm.Realm

import java.time.OffsetDateTime
import java.util.Date
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class GeoNotificationService(
    private val ctx: Context,
    private val geoNotificationsRepo: GeoNotificationsRepo,
    private val geofencingService: GeofencingService
) {
    companion object {
        /**
         * Each call builds a new instance with its own scope. All instances share one dispatcher,
         * so calls are serialised across instances.
         */
        fun get(): GeoNotificationService {
            return GeoNotificationService(
                ApplicationFortuna.staticAppContext,
                GeoNotificationsRepo.get(),
                GeofencingService()
            )
        }

        /**
         * Action set on the broadcast intent that is registered with each geofence.
         */
        const val geofenceIntentAction = "de.galdabex.f95.geofence.ACTION_RECEIVE_GEOFENCE"

        /**
         * A pool with one thread runs coroutines dispatched to it one at a time, which is what
         * serialises refreshes across instances.
         */
        private val sharedSingleThreadDispatcher: ExecutorCoroutineDispatcher =
            Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }

    private val singleThreadDispatcher: ExecutorCoroutineDispatcher = sharedSingleThreadDispatcher
    /**
     * Combines the shared dispatcher with a Job owned by this instance.
     */
    private val scope: CoroutineScope = CoroutineScope(singleThreadDispatcher + Job())

    fun handleActivation(intent: Intent) {
        Timber.d("handleActivation")
        // -1 marks an intent without the extra; such intents, and ids the repo no longer knows,
        // are ignored.
        val id = intent.getIntExtra("id", -1)
        if (id == -1) return
        val geoNotification = geoNotificationsRepo.getById(id) ?: return
        Timber.d("GeoNotification: ${geoNotification.id}")

        // use closes the Realm instance; with no member or no segments the check gets an empty
        // list.
        val segments = Realm.getDefaultInstance().use {
            Member.getMember(it)?.segments?.toList()
        } ?: emptyList()

        if (!geoNotification.shouldTrigger(
                segments,
                OffsetDateTime.now()
            )
        ) {
            Timber.d("Conditions not met")
            return
        }
        // Without a notification payload nothing is shown and the trigger time is not recorded.
        val notification = geoNotification.notification ?: return
        Timber.d("displaying $notification")
        NotificationService().handleNotificationBlocking(
            notification,
            NotificationOrigin.Geo
        )
        // Marked as triggered only after display, using the current time.
        geoNotificationsRepo.setTriggered(geoNotification.id, Date())
    }

    private suspend fun addGeofence(geo: GeoNotification) {
        Timber.d("Adding trigger: $geo")
        // The request id is the locationTriggerId that refreshGeofences later passes to
        // removeGeofences. The fence fires on entry only and never expires.
        val geofence = Geofence.Builder()
            .setRequestId(geo.locationTriggerId)
            .setCircularRegion(
                geo.latitude.toDouble(),
                geo.longitude.toDouble(),
                geo.radiusInMeters.toFloat()
            )
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .build()

        val geofenceRequest = GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
            .addGeofences(listOf(geofence))
            .build()

        // Either.catch turns an exception from building the intent or registering the fence into
        // Left. That is only logged, so the loop in refreshGeofences goes on with the next
        // notification.
        when (val result = Either.catch {
            val geofenceReceiverIntent = Intent(ctx, GeofenceReceiver::class.java)
            geofenceReceiverIntent.putExtra("id", geo.id)
            geofenceReceiverIntent.action = geofenceIntentAction
            // Using geo.id as request code gives each notification its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
            val geofencePendingIntent =
                PendingIntent.getBroadcast(
                    ctx,
                    geo.id,
                    geofenceReceiverIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

            geofencingService.addGeofences(geofenceRequest, geofencePendingIntent)
        }) {
            is Either.Left -> Timber.w(result.value)
            is Either.Right -> Timber.d("Finished adding trigger for $geo")
        }
    }

    /**
     * From API 29 both background and fine access are needed; below that, either fine or coarse
     * access is enough.
     */
    fun hasRequiredPermissions(): Boolean {
        // On android 28 and below we're checking for any location permissions.
        // On android 29+ we want fine and background access and can't fall back on coarse.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ctx.checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED &&
                    ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        } else {
            ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED
        }
    }

    fun refreshGeoTriggersAsync() {
        // Fire-and-forget; the work itself still moves onto the shared dispatcher inside
        // refreshGeofences.
        GlobalScope.launch {
            refreshGeofences()
        }
    }

    suspend fun refreshGeofences() {
        // Running on the single shared thread keeps two refreshes from interleaving their
        // snapshot, remove and add steps.
        withContext(scope.coroutineContext) {
            if (!hasRequiredPermissions()) {
                Timber.d("Permissions not granted. Cancelling registration of geo fences.")
                return@withContext
            }

            // Trigger ids registered before the update, so they can be removed afterwards
            val currentlyActiveGeofences = geoNotificationsRepo.getAllGeoNotifications().map { it.locationTriggerId }

            // On Left, or on Right(false) meaning no change, the existing geofences are left as
            // they are.
            when (val result = geoNotificationsRepo.updateGeoNotifications()) {
                is Either.Left -> {
                    Timber.w(result.value, "Could not update geo fences")
                    return@withContext
                }
                is Either.Right -> {
                    if (!result.value) {
                        Timber.d("Geo fences unchanged")
                        return@withContext
                    }
                }
            }

            Timber.d("Updating all geo fences")

            // The remove call is skipped when nothing was registered before.
            if (currentlyActiveGeofences.isNotEmpty()) {
                geofencingService.removeGeofences(currentlyActiveGeofences)
            }
            // The repo is read again after the update to register the new set, one geofence per
            // notification.
            geoNotificationsRepo.getAllGeoNotifications().forEach {
                addGeofence(it)
            }
        }
    }
}
