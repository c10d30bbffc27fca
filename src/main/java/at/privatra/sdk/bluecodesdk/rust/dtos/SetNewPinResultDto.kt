/*
 * Reports PIN change success; the JSON key isSuccessful comes from the annotation, not the
 * property spelling.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class SetNewPinResultDto(
    @SerializedName("isSuccessful")
    val isSuccessFul: Boolean
)
