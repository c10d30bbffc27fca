package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * Nullable, so a missing viewBackgroundColor key deserializes to null.
 */
data class SettingsViewThemeDto (
    /*
    * Color string for the settings view background
    */

    @SerializedName("viewBackgroundColor")
    val viewBackgroundColor: String?

)
