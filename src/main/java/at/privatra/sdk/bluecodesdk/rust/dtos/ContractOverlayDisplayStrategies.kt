/*
 * When a contract overlay appears; Gson matches the SerializedName strings, such as
 * "paymentSuccess" for PAYMENT_SUCCESS.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class ContractOverlayDisplayStrategies {
    @SerializedName("icon")
    ICON,
    @SerializedName("immediate")
    IMMEDIATE,
    @SerializedName("paymentSuccess")
    PAYMENT_SUCCESS,
    @SerializedName("unknownDisplayStrategy")
    UNKNOWN_DISPLAY_STRATEGY
}
