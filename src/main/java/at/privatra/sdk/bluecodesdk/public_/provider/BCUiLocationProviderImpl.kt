/*
 * Provides device location and location permission handling to callers through callbacks. Each
 * public entry point launches work on the injected coroutine scope. The permission request is
 * raised through the permission view channel, and its result callback branches into granted,
 * denied, rationale or settings paths. Location comes from the injected location service, and the
 * configured default location is used when forced or when no fix is available.
 */
package at.privatra.sdk.bluecodesdk.public_.provider

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.annotation.VisibleForTesting
import at.privatra.sdk.bluecodesdk.business.models.BCUiError
import at.privatra.sdk.bluecodesdk.business.models.BCUiLocationPermissionError
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.bluecodesdk.presentation.viewservices.location.LocationService
import at.privatra.sdk.bluecodesdk.presentation.viewservices.message.MessageRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionRequest
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionRequest.PermissionResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.inject

class BCUiLocationProviderImpl(
    private val appContext: Context,
    private val permissionRequests: ViewRequestImpl<PermissionRequest>,
    messageRequest: ViewRequestImpl<MessageRequest>,
    @VisibleForTesting
    internal val coroutineScope: CoroutineScope

) : BCUiLocationProvider, KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so the component must be registered before any
     * location call reads the config.
     */
    private val settingsRepository: SettingsRepository by inject()
    internal val locationService: LocationService by inject()

    /**
     * Opens this app's system details page, where a permanently denied permission can be granted
     * by hand. FLAG_ACTIVITY_NEW_TASK is required because an activity is started from a
     * non-activity context.
     */
    @VisibleForTesting
    internal fun openAppSettings() {
        appContext.startActivity(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            ).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse("package:${appContext.packageName}")
            }
        )
    }

    /**
     * Opens the system location source settings. Neither success nor error is called, so callers
     * get no result on this path.
     */
    internal fun onLocationServiceDisabled() {
        appContext.startActivity(
            Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS
            ).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        )
    }

    // Asks for the permission again, this time with the rationale shown
    internal suspend fun onShowExplanation(
        onGranted: () -> Unit,
        onError: (BCUiError) -> Unit
    ) {
        // Launches a new coroutine rather than suspending, so this returns at once and the second
        // request runs independently.
        coroutineScope.launch {
            requestPermission(true, onGranted, onError)
        }
    }

    internal suspend fun requestPermission(
        askPermissionRationale: Boolean,
        onGranted: () -> Unit,
        onError: (BCUiError) -> Unit
    ) {
        // On Android 10 (Q) and above, both fine and coarse location are requested. Below that,
        // only coarse location is requested.
        val permissionRequest = PermissionRequest(
            permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            } else {
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            },
            askPermissionRationale = askPermissionRationale
        ) { result ->
            when (result) {
                PermissionResult.GRANTED -> onGranted()
                PermissionResult.DENIED -> {
                    onError(BCUiLocationPermissionError)
                }
                // The rationale result re-enters requestPermission with askPermissionRationale
                // true through onShowExplanation. The handling of a second rationale result
                // depends on the permission layer.
                PermissionResult.ASK_PERMISSION_RATIONALE ->
                    coroutineScope.launch { onShowExplanation(onGranted, onError) }
                // A permanent denial sends the user to app settings and reports nothing to
                // onError.
                PermissionResult.PERMANENTLY_DENIED ->
                    coroutineScope.launch { openAppSettings() }
            }
        }

        // Raising the request hands it to the view layer. The result lambda above runs later, not
        // before this returns.
        permissionRequests.raise(permissionRequest)
    }

    /**
     * Delivers the configured default location to success. If none is configured, error gets
     * BCUiLocationPermissionError, which is the same error callers see for a real denial.
     */
    internal fun setDefaultLocation(
        success: (Location) -> Unit,
        error: (BCUiError) -> Unit,
    ) {
        settingsRepository.config.defaultLocation?.let {
            success(it)
        } ?: error(BCUiLocationPermissionError)
    }

    @SuppressLint("MissingPermission")
    override fun getLocation(
        success: (Location) -> Unit,
        error: (BCUiError) -> Unit,
        forceLocationRequest: Boolean
    ) {
        // A forced default bypasses permissions and the location service entirely. With no default
        // set, error is reported at once on the caller's thread.
        if (settingsRepository.config.forceDefaultLocation) {
            settingsRepository.config.defaultLocation?.let(success)
                ?: error(BCUiLocationPermissionError)
        } else {
            // Without forceLocationRequest, no permission prompt is shown. A null location, for
            // example when permission is missing, falls back to the default.
            if (!forceLocationRequest) {
                coroutineScope.launch {
                    locationService.getLocation()?.let {
                        success(it)
                    } ?: kotlin.run {
                        setDefaultLocation(success, error)
                    }
                }
            } else {
                coroutineScope.launch {
                    requestPermission(
                        askPermissionRationale = false,
                        onGranted = {
                            if (locationService.isLocationServiceEnabled()) {
                                coroutineScope.launch {
                                    locationService.getLocation()?.let {
                                        success(it)
                                    } ?: kotlin.run {
                                        setDefaultLocation(success, error)
                                    }
                                }
                            } else {
                                coroutineScope.launch {
                                    onLocationServiceDisabled()
                                }
                            }
                        },
                        onError = {
                            setDefaultLocation(success, error)
                        }
                    )
                }
            }
        }
    }

    /**
     * Only a denial reaches error here. A rationale result or a permanent denial never calls
     * success or error on this path.
     */
    override fun requestLocationPermission(
        success: () -> Unit,
        error: (BCUiError) -> Unit
    ) {
        coroutineScope.launch {
            requestPermission(
                askPermissionRationale = false,
                onGranted = {
                    success()
                },
                onError = {
                    error(it)
                }
            )
        }
    }

    /**
     * Success means both the permission is granted and location services are on. A denial reports
     * BCUiLocationPermissionError, and disabled services only open the settings screen.
     */
    override fun requestLocationService(
        success: () -> Unit,
        error: (BCUiError) -> Unit
    ) {
        coroutineScope.launch {
            requestPermission(
                askPermissionRationale = false,
                onGranted = {
                    if (locationService.isLocationServiceEnabled()) {
                        success()
                    } else {
                        onLocationServiceDisabled()
                    }
                },
                onError = {
                    error(
                        BCUiLocationPermissionError
                    )
                }
            )
        }
    }
}
