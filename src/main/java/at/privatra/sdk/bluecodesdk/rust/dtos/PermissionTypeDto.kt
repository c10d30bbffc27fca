/*
 * Lists the permission kinds named in JSON.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class PermissionTypeDto {
    @SerializedName("location")
    LOCATION,
    @SerializedName("notification")
    NOTIFICATION,
    @SerializedName("bluetooth")
    BLUETOOTH,
    @SerializedName("camera")
    CAMERA,
    /**
     * Serialised as unknownPermissionType, while the result enum's same-named constant uses
     * unknownPermission.
     */
    @SerializedName("unknownPermissionType")
    UNKNOWN_PERMISSION,
}
