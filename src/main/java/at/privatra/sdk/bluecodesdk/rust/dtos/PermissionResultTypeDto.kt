/*
 * Lists the outcomes a permission request can report, each matched to its JSON string by its
 * annotation.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class PermissionResultTypeDto {
    @SerializedName("notRequested")
    NOT_REQUESTED,
    @SerializedName("notSupported")
    NOT_SUPPORTED,
    @SerializedName("accepted")
    ACCEPTED,
    @SerializedName("rejected")
    REJECTED,
    @SerializedName("unknownPermission")
    UNKNOWN_PERMISSION,
}
