/*
 * Carries payment data that Gson maps from JSON keys, and offers a Boolean view of the keep-open
 * flag.
 */
package at.privatra.sdk.bluecodesdk.features.webview.vas.dto

import com.google.gson.annotations.SerializedName

internal data class VasPaymentDataDto(
    @SerializedName("ecom_id") val token: String?,
    @SerializedName("x-success") var success: String?,
    @SerializedName(value = "x-error") var error: String?,
    @SerializedName("x-cancel") var cancel: String?,
    @SerializedName("keep_mini_app_open") val internalKeepMiniAppOpen: Int?,
    var resultStrategy: Strategy = Strategy.FROM_MINI
) {
    /**
     * Only the value 1 gives true; null, 0 or any other number gives false.
     */
    val keepMiniAppOpen: Boolean
        get() = internalKeepMiniAppOpen == 1

    enum class Strategy {
        FROM_MAIN_VAS,
        FROM_MINI
    }
}
