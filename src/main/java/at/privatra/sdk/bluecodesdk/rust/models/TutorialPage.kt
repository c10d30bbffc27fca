/*
 * Describes one tutorial page for Gson: required title and body, optional colors and image URL,
 * and up to two optional buttons. BCTutorialPage.toModel fills the colors as hex strings without
 * alpha.
 */
package at.privatra.sdk.bluecodesdk.rust.models

import com.google.gson.annotations.SerializedName

data class TutorialPage(
    @SerializedName("title")
    val title: String,
    @SerializedName("titleColor")
    val titleColor: String?,
    @SerializedName("body")
    val body: String,
    @SerializedName("bodyColor")
    val bodyColor: String?,
    @SerializedName("imageUrl")
    val imageUrl: String?,
    @SerializedName("primaryButton")
    val primaryButton: TutorialButton?,
    @SerializedName("secondaryButton")
    val secondaryButton: TutorialButton?,
)
