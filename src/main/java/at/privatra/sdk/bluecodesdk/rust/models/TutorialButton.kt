/*
 * One button of a tutorial page: title, colours, URL and action; only action is declared non-null.
 */
package at.privatra.sdk.bluecodesdk.rust.models

import com.google.gson.annotations.SerializedName

data class TutorialButton(
    @SerializedName("title")
    val title: String?,
    @SerializedName("fontColor")
    val fontColor: String?,
    @SerializedName("backgroundColor")
    val backgroundColor: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("action")
    val action: String,
)
