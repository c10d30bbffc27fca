/*
 * Lists layout parts by their Gson names: header, footer and unknownComponent.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class CustomLayoutComponent {
    @SerializedName("header")
    HEADER,

    @SerializedName("footer")
    FOOTER,

    @SerializedName("unknownComponent")
    UNKNOWN_COMPONENT,
}
