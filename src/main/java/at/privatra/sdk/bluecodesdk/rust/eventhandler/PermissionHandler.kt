/*
 * Maps a requested permission type to Android permission names and asks the UI to request them
 * through a UiAction. The result callback records that the request was made and tells the sending
 * bridge the outcome and the new host config. handle returns as soon as the action is emitted; the
 * answer reaches the page later.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import android.Manifest
import android.content.Context
import android.os.Build
import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.business.uistate.UiAction
import at.privatra.sdk.bluecodesdk.business.uistate.UiStateRepository
import at.privatra.sdk.bluecodesdk.business.user.UserRepository
import at.privatra.sdk.bluecodesdk.presentation.viewservices.permission.PermissionRequest
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.PermissionResultDto
import at.privatra.sdk.bluecodesdk.rust.dtos.PermissionTypeDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

/**
 * The page asks for a runtime permission; the answer goes back to it with the host config, which carries the
 * permission states.
 */
internal class PermissionHandler(
    private val bcWrapper: BCWrapper,
    private val uiStateRepository: UiStateRepository,
    private val userRepository: UserRepository,
    private val context: Context,
) : EventHandler {
    override suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean {
        if (event !is BridgeEvent.RequestPermission) return false
        val type = event.payload.permissionType
        val permissions = when (type) {
            // Location asks for fine and coarse access together.
            PermissionTypeDto.LOCATION -> arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            // POST_NOTIFICATIONS exists only from API 33; on older versions the array is empty.
            PermissionTypeDto.NOTIFICATION ->
                if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.POST_NOTIFICATIONS) else emptyArray()
            // The Bluetooth manager decides which Bluetooth permissions apply.
            PermissionTypeDto.BLUETOOTH -> bcWrapper.bluetoothManager.getBluetoothPermissions()
            PermissionTypeDto.CAMERA -> arrayOf(Manifest.permission.CAMERA)
            // An unknown type yields an empty array; the request is still emitted and its result
            // reported.
            PermissionTypeDto.UNKNOWN_PERMISSION -> emptyArray()
        }
        uiStateRepository.uiAction.emit(UiAction.OnPermissionRequest(PermissionRequest(permissions) { result ->
            when (type) {
                // Each flag marks the permission as requested, whatever the answer was.
                PermissionTypeDto.LOCATION -> userRepository.requestedLocationPermission = true
                PermissionTypeDto.NOTIFICATION -> userRepository.requestedNotificationPermission = true
                PermissionTypeDto.BLUETOOTH -> userRepository.requestedBluetoothPermission = true
                PermissionTypeDto.CAMERA -> userRepository.requestedCameraPermission = true
                PermissionTypeDto.UNKNOWN_PERMISSION -> {}
            }
            // Any result other than GRANTED counts as refused.
            val granted = result == PermissionRequest.PermissionResult.GRANTED
            NativeJsBridge.setRequestedPermissionResult(activityBridge.bridge, PermissionResultDto(type, granted).toJson())
            // The host config follows the result so the page can read the updated permission
            // states.
            NativeJsBridge.setSdkHostConfig(activityBridge.bridge, bcWrapper.getSdkHostConfig().toJson())
        }))
        return true
    }
}
