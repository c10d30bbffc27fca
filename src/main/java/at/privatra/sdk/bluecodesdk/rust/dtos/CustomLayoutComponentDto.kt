package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * The host app's header or footer the page mounts, shows or hides.
 */
data class CustomLayoutComponentDto(
    @SerializedName("component")
    val component: CustomLayoutComponent
)
