/*
 * Stand-in for Play services' LocationServices (the library is used, but its clients need the
 * Play services app, which a device here lacks): the geofencing client keeps the registered
 * geofences with their PendingIntents, and deliverGeofenceTransition lets a test play the
 * device entering one; the fused location client answers from the platform's LocationManager.
 */
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Both clients are dynamic proxies. Geofences sit in one static map shared by every client, not
 * with the system as in Play services. A method that is not handled throws
 * UnsupportedOperationException.
 */
public class LocationServices {

    /** Registered geofences by request id. */
    private static final Map<String, PendingIntent> GEOFENCES = Collections.synchronizedMap(new LinkedHashMap<>());

    public static GeofencingClient getGeofencingClient(Context context) {
        return (GeofencingClient) Proxy.newProxyInstance(GeofencingClient.class.getClassLoader(), new Class<?>[]{GeofencingClient.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "addGeofences":
                            for (Geofence geofence : ((GeofencingRequest) args[0]).getGeofences()) {
                                GEOFENCES.put(geofence.getRequestId(), (PendingIntent) args[1]);
                            }
                            return Tasks.forResult(null);
                        case "removeGeofences":
                            if (args[0] instanceof List) GEOFENCES.keySet().removeAll((List<?>) args[0]);
                            else GEOFENCES.values().removeIf(args[0]::equals);
                            return Tasks.forResult(null);
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    /** The ids of the geofences registered now. */
    public static List<String> registeredGeofences() {
        synchronized (GEOFENCES) {
            return new java.util.ArrayList<>(GEOFENCES.keySet());
        }
    }

    /** Plays the device entering the geofence: its PendingIntent is sent. */
    public static void deliverGeofenceTransition(Context context, String requestId) throws PendingIntent.CanceledException {
        PendingIntent intent = GEOFENCES.get(requestId);
        if (intent == null) throw new IllegalArgumentException("No geofence " + requestId);
        intent.send(context, 0, new Intent().putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER));
    }

    @SuppressLint("MissingPermission")
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLastLocation":
                            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            return Tasks.forResult(gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
                        case "requestLocationUpdates": {
                            LocationCallback callback = (LocationCallback) args[1];
                            Looper looper = args.length > 2 && args[2] instanceof Looper ? (Looper) args[2] : Looper.getMainLooper();
                            // Unlike the fused provider, which keeps sending updates at the
                            // LocationRequest's interval until they are removed, this sends a
                            // single GPS fix and ignores the request in args[0].
                            manager.requestSingleUpdate(LocationManager.GPS_PROVIDER,
                                    location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location))), looper);
                            return Tasks.forResult(null);
                        }
                        // Does nothing in this stub, so a pending single update can still reach
                        // the callback afterwards, unlike Play services, which stops delivery.
                        case "removeLocationUpdates":
                            return Tasks.forResult(null);
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
