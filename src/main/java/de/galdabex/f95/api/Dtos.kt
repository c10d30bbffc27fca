/*
 * Plain data classes that Gson fills from the backend's JSON or writes out as request bodies;
 * SerializedName maps the snake_case keys to the Kotlin properties. Dates are read with the date
 * format set in Api.gson. Gson sets fields by reflection, so a key missing from the JSON can leave
 * a non-null property such as admittances null at runtime.
 */
package de.galdabex.f95.api

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.util.Date

/** A ticket of the member as the backend sends it. */
data class TicketDto(
    val id: Int,
    val status: String,
    @SerializedName("is_multi_ticket") val isMultiTicket: Boolean,
    @SerializedName("owner_name") val ownerName: String?,
    @SerializedName("season_name") val seasonName: String?,
    @SerializedName("season_label_color") val seasonLabelColor: String?,
    @SerializedName("ticket_number") val ticketNumber: String?,
    @SerializedName("ticket_front_image_url") val ticketFrontImageUrl: String?,
    @SerializedName("ticket_code_image_url") val ticketCodeImageUrl: String?,
    @SerializedName("created_at") val createdAt: Date?,
    @SerializedName("updated_at") val updatedAt: Date?,
    val admittances: List<Admittance>,
    val location: List<Location>,
) {
    /**
     * One admission that the ticket grants, linked to a match by matchId; a transport ticket code
     * may come as an image URL, as text, or not at all.
     */
    data class Admittance(
        val id: Int,
        @SerializedName("match_id") val matchId: Int,
        @SerializedName("event_name") val eventName: String?,
        val venue: String?,
        @SerializedName("transport_ticket_code_image_url") val transportTicketCodeImageUrl: String?,
        @SerializedName("transport_ticket_code_text") val transportTicketCodeText: String?,
        val date: Date?,
    )

    /**
     * One entry of the ticket's location list, as a title and a description.
     */
    data class Location(val title: String, val description: String)
}

/**
 * Request body for APIInterfacePush.register; Gson writes deviceId as device_id and the other
 * fields under their own names.
 */
data class PushTokenBody(
    val token: String,
    @SerializedName("device_id") val deviceId: String,
    val platform: String,
    val purposes: List<String>,
)

/**
 * Null url when the backend sends none.
 */
data class AudioStreamDto(val url: String?)

/** A geo notification: where and when it may fire, and the notification it shows. */
data class GeoNotificationDto(
    val id: Int,
    val segments: List<String>?,
    val purpose: String?,
    val latitude: Float,
    val longitude: Float,
    @SerializedName("radius_in_meters") val radiusInMeters: Int,
    @SerializedName("start_date") val startDate: Date,
    @SerializedName("end_date") val endDate: Date,
    @SerializedName("trigger_cooldown_in_minutes") val triggerCooldownInMinutes: Int?,
    val notification: JsonObject,
    @SerializedName("updated_at") val updatedAt: Date,
)
