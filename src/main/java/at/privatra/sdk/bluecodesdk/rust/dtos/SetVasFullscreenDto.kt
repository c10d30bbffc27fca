/*
 * Carries one Boolean under the JSON key value for the VAS fullscreen setting.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class SetVasFullscreenDto(
    @SerializedName("value")
    val value: Boolean
)
