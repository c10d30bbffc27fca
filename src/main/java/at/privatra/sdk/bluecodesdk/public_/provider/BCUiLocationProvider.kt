package at.privatra.sdk.bluecodesdk.public_.provider

import android.location.Location
import at.privatra.sdk.bluecodesdk.business.models.BCUiError
import java.io.Serializable

/**
 * Extends Serializable, so an implementation and every field it holds must be serializable, or
 * serializing it throws NotSerializableException. Overrides of getLocation cannot redeclare the
 * forceLocationRequest default, and Kotlin callers that omit it always pass true. Java callers see
 * no default and must pass all three arguments.
 */
interface BCUiLocationProvider : Serializable {

    /**
     * Should get the current location.
     * If the device location is offered to the customer for selection, this will be done automatically.
     * (so there is no need to call this method before `setLocation()`).
     *
     * See `requestLocationPermission` und `requestLocationService` in case, that the location permission or the location service is somehow not granted or enabled.
     * If the location permission or service was already checked when this method is called, additional checks are not needed,
     * but will neverless not do any harm.
     *
     * Note: For non-Android devices, when a 2D-barcode is used, the location should always be provided.
     */
    fun getLocation(
        success: (Location) -> Unit,
        error: (error: BCUiError) -> Unit,
        forceLocationRequest: Boolean = true
    )

    /**
     * Will be called and should request location permission if not granted.
     *
     * Note: aleady existing permission checks, that are done before `Privatra.init()` or `Privatra.setLocationnSupport()` require the same permissions should be deleted.
     */
    fun requestLocationPermission(success: () -> Unit, error: (error: BCUiError) -> Unit)

    /**
     * Will be called and should request to enable the location service of the device if disabled.
     *
     * Note: aleady existing location service checks, that are done before `Privatra.init()` or `Privatra.setLocationnSupport()` require the same permissions should be deleted.
     */
    fun requestLocationService(success: () -> Unit, error: (error: BCUiError) -> Unit)
}
