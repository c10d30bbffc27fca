/*
 * Names why a bottom sheet was closed. Gson uses each @SerializedName string as the JSON value.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class BottomSheetCloseReason {
    @SerializedName("changePinFlow")
    CHANGE_PIN_FLOW,

    @SerializedName("changeBiometricsFlow")
    CHANGE_BIOMETRICS_FLOW,

    @SerializedName("unknownReason")
    UNKNOWN_REASON
}
