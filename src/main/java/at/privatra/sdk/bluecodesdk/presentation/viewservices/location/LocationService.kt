/*
 * Contract for fetching one device location and checking provider state.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.location

import android.location.Location

interface LocationService {
    suspend fun getLocation(): Location?

    fun isLocationServiceEnabled(): Boolean
}
