/*
 * Holds a single isFinal flag that Gson reads from the JSON key isFinal.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class TokenBurnedDto(
    @SerializedName("isFinal")
    val isFinal: Boolean
)
