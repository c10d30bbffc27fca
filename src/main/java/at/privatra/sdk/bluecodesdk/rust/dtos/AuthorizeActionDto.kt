package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * Asks the page for the PIN before the action.
 */
data class AuthorizeActionDto(
    @SerializedName("action")
    val action: AuthorizeAction
)
