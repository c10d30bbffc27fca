/*
 * Holds an optional welcome theme and custom video string from JSON.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class WelcomeConfigDto(
    @SerializedName("theme")
    val theme: WelcomeThemeDto?,
    @SerializedName("customVideo")
    val customVideo: String?
)
