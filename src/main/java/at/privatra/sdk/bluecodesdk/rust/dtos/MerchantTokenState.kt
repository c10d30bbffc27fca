/*
 * Merchant token states as Gson reads and writes them; value repeats each serialized name, so code
 * can get the JSON string without going through Gson.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class MerchantTokenState(val value: String) {
    @SerializedName("active")
    ACTIVE("active"),
    @SerializedName("revoked")
    REVOKED("revoked"),
    @SerializedName("userApproved")
    USER_APPROVED("userApproved"),
    @SerializedName("userDeclined")
    USER_DECLINED("userDeclined"),
    @SerializedName("unknownMerchantTokenState")
    UNKNOWN_MERCHANT_TOKEN_STATE("unknownMerchantTokenState")
}
