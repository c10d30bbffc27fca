/*
 * What a contract overlay's button does; each constant is read and written under the JSON name in
 * its SerializedName.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class ContractOverlayButtonActions {
    @SerializedName("hide")
    HIDE,
    @SerializedName("onboarding")
    ONBOARDING,
    @SerializedName("openUrl")
    OPENURL,
    @SerializedName("unknownAction")
    UNKNOWN_ACTION
}
