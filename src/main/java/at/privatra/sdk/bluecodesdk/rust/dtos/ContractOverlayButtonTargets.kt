/*
 * Where a contract overlay button's link opens; the SerializedName values are the strings Gson
 * reads and writes.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class ContractOverlayButtonTargets {
    @SerializedName("external")
    EXTERNAL,
    @SerializedName("internal")
    INTERNAL,
    @SerializedName("deeplink")
    DEEPLINK,
    @SerializedName("unknownTarget")
    UNKNOWN_TARGET
}
