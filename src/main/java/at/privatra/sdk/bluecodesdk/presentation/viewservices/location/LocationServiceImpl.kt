/*
 * Supplies one device location on demand through the Play Services fused provider. getLocation()
 * starts a collector on locationFlow with a 7-second timeout, then calls requestLocation(), which
 * checks Play Services, providers and coarse permission. It either emits the cached last location
 * or registers fusedLocationCallback. The callback emits the first update and unregisters itself.
 * Every outcome, including failure as null, reaches the caller as a value on locationFlow.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LifecycleObserver
import at.privatra.sdk.bluecodesdk.presentation.extensions.isGooglePlayServicesAvailable
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

internal class LocationServiceImpl(
    private val context: Context,
    private val coroutineScope: CoroutineScope
) : LocationService, LifecycleObserver {

    /**
     * Used only when no cached location exists; since the callback unregisters after the first
     * result, the intervals mainly bound how soon that first fix arrives.
     */
    private val locationRequest = LocationRequest().apply {
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        interval = 5_000L
        fastestInterval = 2_000L
    }

    private val fusedLocationCallback = object : LocationCallback() {
        override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            // Emitting null lets a waiting getLocation() return at once instead of waiting out the
            // 7-second timeout.
            if (!locationAvailability.isLocationAvailable) {
                fusedLocationClient?.removeLocationUpdates(this)
                coroutineScope.launch {
                    locationFlow.emit(null)
                }
            } else {
                super.onLocationAvailability(locationAvailability)
            }
        }

        override fun onLocationResult(locationResult: LocationResult) {
            Timber.i("Location found: " + locationResult.lastLocation)
            coroutineScope.launch {
                locationFlow.emit(locationResult.lastLocation)
            }
            // Removing updates after the first result makes each request one-shot.
            fusedLocationClient?.removeLocationUpdates(this)
        }
    }

    /**
     * There is no replay, so a value only reaches collectors subscribed when it is emitted.
     */
    private val locationFlow: MutableSharedFlow<Location?> = MutableSharedFlow()

    /**
     * This stays null when Play Services are missing; the safe calls then do nothing.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null

    init {
        if (context.isGooglePlayServicesAvailable()) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        } else {
            // Without Play Services no location can be provided
            coroutineScope.launch {
                locationFlow.emit(null)
            }
        }
    }

    /**
     * The permission is checked in the condition below, so the lint warning is suppressed here.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocation() {
        // All three checks must pass, e.g. a granted permission with the network provider off
        // still yields null.
        if (context.isGooglePlayServicesAvailable() &&
            isLocationServiceEnabled() &&
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // The cached location can be null when the device has no recent fix, so the code falls
            // back to live updates.
            fusedLocationClient?.lastLocation?.addOnSuccessListener { location ->
                if (location != null) {
                    Timber.i("Location set: $location")
                    coroutineScope.launch {
                        locationFlow.emit(location)
                    }
                } else {
                    fusedLocationClient?.requestLocationUpdates(
                        locationRequest,
                        fusedLocationCallback,
                        Looper.myLooper()
                    )
                }
            }
        } else {
            // Emitting null resolves the pending caller without waiting for the timeout.
            coroutineScope.launch {
                locationFlow.emit(null)
            }
        }
    }

    override suspend fun getLocation(): Location? {
        return suspendCoroutine { coroutine ->
            coroutineScope.launch {
                // After 7000 ms without a value the wait is cancelled and null is returned. first()
                // takes a single value, so the continuation is resumed only once; a second resume
                // would throw.
                coroutine.resume(withTimeoutOrNull(7000L) { locationFlow.first() })
            }
            // This runs after the collector is launched, so the emitted value has a subscriber to
            // reach.
            requestLocation()
        }
    }

    override fun isLocationServiceEnabled(): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Both providers must be enabled; GPS on with network off returns false.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
