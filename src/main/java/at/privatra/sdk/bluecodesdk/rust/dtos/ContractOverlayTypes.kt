/*
 * The kind of a contract overlay, warning or blocker, keyed by its JSON name.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class ContractOverlayTypes {
    @SerializedName("warning")
    WARNING,
    @SerializedName("blocker")
    BLOCKER,
    @SerializedName("unknownOverlayType")
    UNKNOWN_OVERLAY_TYPE
}
