/*
 * Declares per-permission status queries that map Android state to PermissionResultTypeDto values,
 * plus a suspending entry point that handles permission requests arriving as a stream.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.permission

import android.content.Context
import at.privatra.sdk.bluecodesdk.presentation.viewservices.ViewRequest
import at.privatra.sdk.bluecodesdk.rust.dtos.PermissionResultTypeDto

interface PermissionService {
    fun bluetoothPermissionStatus(context: Context): PermissionResultTypeDto
    fun cameraPermissionStatus(context: Context): PermissionResultTypeDto
    fun isPermissionGranted(customContext: Context? = null, permission: String): Boolean
    fun locationPermissionStatus(context: Context): PermissionResultTypeDto
    fun notificationPermissionStatus(context: Context): PermissionResultTypeDto
    suspend fun subscribePermissionRequest(viewRequest: ViewRequest<PermissionRequest>)
}
