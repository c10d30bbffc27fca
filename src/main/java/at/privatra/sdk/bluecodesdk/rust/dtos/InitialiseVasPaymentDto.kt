/*
 * Gson payload that starts a mini app payment, built by toDto from a VasPaymentDataDto, whose
 * token becomes checkinCode.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.bluecodesdk.features.webview.vas.dto.VasPaymentDataDto

import com.google.gson.annotations.SerializedName

/**
 * toDto fills these properties by position, so reordering them would send values under the wrong
 * JSON keys.
 */
data class InitialiseVasPaymentDto(
    @SerializedName("checkinCode")
    val checkinCode: String,
    @SerializedName("keepMiniAppOpen")
    val keepMiniAppOpen: Boolean,
    @SerializedName("cancelUrl")
    val cancelUrl: String,
    @SerializedName("errorUrl")
    val errorUrl: String,
    @SerializedName("successUrl")
    val successUrl: String
)

/**
 * A mini app's payment request as the page takes it; missing URLs become "".
 */
internal fun VasPaymentDataDto.toDto(): InitialiseVasPaymentDto =
    InitialiseVasPaymentDto(token.orEmpty(), keepMiniAppOpen, cancel.orEmpty(), error.orEmpty(), success.orEmpty())
