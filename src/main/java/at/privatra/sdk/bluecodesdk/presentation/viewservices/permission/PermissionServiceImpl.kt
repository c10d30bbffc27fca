/*
 * Answers permission status queries and drives runtime permission requests for a fragment. Each
 * status method checks in turn whether the feature applies at all, whether the user was already
 * asked (flags kept in UserRepository), and whether Android reports the permission as granted.
 * subscribePermissionRequest collects requests, stores the current one in pendingRequest, and
 * either answers it at once or opens the system dialog through permissionLauncher. The dialog's
 * answer comes back in handlePermissionResults, which reports to whichever request is pending at
 * that moment. Without a fragment no launcher exists and requests are never answered.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import at.privatra.sdk.bluecodesdk.business.settings.SettingsRepository
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.presentation.viewservices.ViewRequest
import at.privatra.sdk.bluecodesdk.rust.dtos.PermissionResultTypeDto
import at.privatra.sdk.bluetooth.BCBluetoothManager
import timber.log.Timber

internal class PermissionServiceImpl(
        private val fragment: Fragment? = null,
        private val userRepository: UserRepository,
        private val bluetoothManager: BCBluetoothManager,
        private val settingsRepository: SettingsRepository,
) : PermissionService {
    private var pendingRequest: PermissionRequest? = null

    /**
     * Registered while this object is constructed, because registerForActivityResult has to run
     * early in the fragment's lifecycle; null when there is no fragment.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>>? = fragment?.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isGranted ->
        handlePermissionResults(
            isGranted
        )
    }

    /**
     * Returns GRANTED only when every requested permission came back true. For example,
     * {CAMERA=true, ACCESS_FINE_LOCATION=false} gives 1 of 2 and so DENIED, while an empty map
     * gives 0 of 0 and so GRANTED. With no pending request, nothing is reported.
     */
    private fun handlePermissionResults(isGranted: Map<String, Boolean>) {
        val grantedPermissions = isGranted.values.filter { it }
        val finished = pendingRequest

        if (grantedPermissions.size == isGranted.size) {
            finished?.result?.invoke(PermissionRequest.PermissionResult.GRANTED)
        } else {
            finished?.result?.invoke(PermissionRequest.PermissionResult.DENIED)
        }
    }

    override fun bluetoothPermissionStatus(context: Context): PermissionResultTypeDto {
        if (bluetoothManager.hardwareSupportsBluetooth().not()) {
            return PermissionResultTypeDto.NOT_SUPPORTED
        }
        if (!userRepository.requestedBluetoothPermission) {
            return PermissionResultTypeDto.NOT_REQUESTED
        }

        // A null list, or one holding only nulls, leaves nothing to check and ends in ACCEPTED.
        bluetoothManager.getBluetoothPermissions()?.filterNotNull()?.forEach {
            if (!isPermissionGranted(context, it)) {
                return PermissionResultTypeDto.REJECTED
            }
        }
        return PermissionResultTypeDto.ACCEPTED
    }

    override fun cameraPermissionStatus(context: Context): PermissionResultTypeDto {
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return PermissionResultTypeDto.NOT_SUPPORTED
        }
        if (!userRepository.requestedCameraPermission) {
            return PermissionResultTypeDto.NOT_REQUESTED
        }
        return if (isPermissionGranted(context, Manifest.permission.CAMERA)) {
            PermissionResultTypeDto.ACCEPTED
        } else {
            PermissionResultTypeDto.REJECTED
        }
    }

    override fun isPermissionGranted(customContext: Context?, permission: String): Boolean {
        // The fragment's application context takes precedence over customContext; with neither,
        // the answer is false.
        val context = fragment?.activity?.applicationContext ?: customContext
        return context != null && ContextCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun locationPermissionStatus(context: Context): PermissionResultTypeDto {
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
            return PermissionResultTypeDto.NOT_SUPPORTED
        }
        if (!userRepository.requestedLocationPermission) {
            return PermissionResultTypeDto.NOT_REQUESTED
        }
        return if (isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionResultTypeDto.ACCEPTED
        } else {
            PermissionResultTypeDto.REJECTED
        }
    }

    override fun notificationPermissionStatus(context: Context): PermissionResultTypeDto {
        if (!settingsRepository.config.sendNotificationOnPaymentSuccess) {
            return PermissionResultTypeDto.NOT_SUPPORTED
        }
        // Notifications need a runtime permission only from API 33; below it the result is
        // ACCEPTED without checking the requested flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!userRepository.requestedNotificationPermission) {
                return PermissionResultTypeDto.NOT_REQUESTED
            }
            return if (isPermissionGranted(context, Manifest.permission.POST_NOTIFICATIONS)) {
                PermissionResultTypeDto.ACCEPTED
            } else {
                PermissionResultTypeDto.REJECTED
            }
        }
        return PermissionResultTypeDto.ACCEPTED
    }

    /**
     * Suspends for as long as the notifications flow runs, handling requests one after another in
     * the caller's coroutine.
     */
    override suspend fun subscribePermissionRequest(viewRequest: ViewRequest<PermissionRequest>) {
        viewRequest.notifications.collect {
            Timber.d("Permission request $it was received")

            // With no attached activity, the request is skipped and its callback is never invoked.
            val fragmentActivity = fragment?.activity ?: return@collect
            pendingRequest = it
            // Blank entries and permissions already granted are dropped; if nothing remains, the
            // request is answered as GRANTED below.
            val permissions = it.permissions.filter { permission ->
                permission.isNotBlank() && ContextCompat.checkSelfPermission(
                    fragmentActivity,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            }

            val rationalePermissions: MutableList<String> = mutableListOf()
            val permanentlyDeniedPermissions: MutableList<String> = mutableListOf()

            // Sorted by shouldShowRequestPermissionRationale: false goes to
            // permanentlyDeniedPermissions, true goes to rationalePermissions.
            permissions.forEach { permission ->
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        fragmentActivity,
                        permission
                    )
                ) {
                    permanentlyDeniedPermissions.add(permission)
                } else {
                    rationalePermissions.add(permission)
                }
            }

            // The first matching branch wins. For example, a missing CAMERA that was never asked
            // has a false rationale flag, so with askPermissionRationale false the dialog opens;
            // the same permission with a true rationale flag yields PERMANENTLY_DENIED instead.
            if (permissions.isEmpty()) {
                // Permission is already granted
                it.result(PermissionRequest.PermissionResult.GRANTED)
            } else if (rationalePermissions.isNotEmpty()) {
                // Permission is Permanently denied
                it.result(PermissionRequest.PermissionResult.PERMANENTLY_DENIED)
            } else if (it.askPermissionRationale) {
                // Ask the user for rationale
                it.result(PermissionRequest.PermissionResult.ASK_PERMISSION_RATIONALE)
            } else {
                // Asks only for the missing permissions; the answer arrives later in
                // handlePermissionResults, so a request collected before then replaces
                // pendingRequest and receives that answer.
                permissionLauncher?.launch(permissions.toTypedArray())
            }
        }
    }
}
