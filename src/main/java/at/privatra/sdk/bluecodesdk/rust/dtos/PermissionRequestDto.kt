/*
 * The page asks for one runtime permission; PermissionHandler maps its type.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class PermissionRequestDto(
    @SerializedName("permissionType")
    val permissionType: PermissionTypeDto
)
