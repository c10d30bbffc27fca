package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * id of the component that needs position and height
 */
enum class LayoutComponent {
    @SerializedName("cards")
    CARDS,
    /**
     * Gson reads an unrecognised name as null, not as this constant.
     */
    @SerializedName("unknownComponent")
    UNKNOWN_COMPONENT
}
