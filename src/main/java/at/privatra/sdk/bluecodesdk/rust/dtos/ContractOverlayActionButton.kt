/*
 * Holds one overlay button for Gson: its label text, action, target and url, where only text and
 * url may be null.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

data class ContractOverlayActionButton(
    @SerializedName("text")
    val text: String?,

    @SerializedName("action")
    val action: ContractOverlayButtonActions,

    @SerializedName("target")
    val target: ContractOverlayButtonTargets,

    @SerializedName("url")
    val url: String?
)
