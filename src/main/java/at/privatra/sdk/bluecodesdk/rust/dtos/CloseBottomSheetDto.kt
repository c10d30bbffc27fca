package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType

/**
 * Tells the page which bottom sheet closed, and why.
 */
internal data class CloseBottomSheetDto(
    @SerializedName("contentType")
    val contentType: BottomSheetContentType,
    @SerializedName("reason")
    val reason: BottomSheetCloseReason?
)
