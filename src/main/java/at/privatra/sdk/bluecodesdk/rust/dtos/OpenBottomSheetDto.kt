package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType

/**
 * The page's request to open a bottom sheet: content, title, background colour as "#RRGGBB" and, for custom URLs, the URL.
 */
internal data class OpenBottomSheetDto(
    @SerializedName("contentType")
    val contentType: BottomSheetContentType,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("backgroundColor")
    val backgroundColor: String? = null,
    @SerializedName("url")
    val url: String? = null
)
