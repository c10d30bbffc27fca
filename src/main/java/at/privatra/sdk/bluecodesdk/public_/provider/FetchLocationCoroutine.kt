/*
 * Asks the provider's location service for a location and hands it to onLocation; when the service
 * yields nothing, the provider's default-location path takes over.
 */
package at.privatra.sdk.bluecodesdk.public_.provider

import android.location.Location
import at.privatra.sdk.bluecodesdk.business.models.BCUiError
import at.privatra.sdk.bluecodesdk.presentation.viewservices.location.LocationService

internal class FetchLocationCoroutine(
    private val provider: BCUiLocationProviderImpl,
    private val onLocation: (location: Location) -> Unit,
    private val onError: (error: BCUiError) -> Unit,
) {
    suspend fun run() {
        val locationService: LocationService = provider.locationService
        val location = locationService.getLocation()
        // A null result is not an error here: setDefaultLocation receives both callbacks and
        // decides which one fires.
        if (location != null) {
            onLocation(location)
        } else {
            provider.setDefaultLocation(onLocation, onError)
        }
    }
}
