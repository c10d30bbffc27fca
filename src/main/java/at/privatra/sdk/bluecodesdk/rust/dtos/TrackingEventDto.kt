package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * A tracking event of the page, with the contract it concerns where it has one.
 */
data class TrackingEventDto(
    @SerializedName("eventType")
    val eventType: TrackingEventTypesDto,
    @SerializedName("contractId")
    val contractId: String
)
