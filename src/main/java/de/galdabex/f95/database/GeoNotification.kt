/*
 * Stores a geofenced notification as a Realm object and decides whether it may fire for a user at
 * a given moment. shouldTrigger runs its checks in a fixed order: the date window, then segment
 * match, then one-shot state, then cooldown since the last trigger, and finally the per-purpose
 * subscription setting from RepositorySettings. The payload is kept as a serialized string and is
 * converted through the notification property.
 */
package de.galdabex.f95.database

import de.galdabex.f95.notification.types.FortunaNotification
import de.galdabex.f95.repository.RepositorySettings
import de.galdabex.f95.utils.plus
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.util.Date
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

open class GeoNotification(
    @PrimaryKey
    var id: Int = -1,
    var segments: RealmList<String>? = null,
    var purpose: String? = null,
    var latitude: Float = 0.0F,
    var longitude: Float = 0.0F,
    var radiusInMeters: Int = 0,
    var startDate: Date = Date(),
    var endDate: Date = Date(),
    var triggerCooldownInMinutes: Int? = null,
    var lastTriggerDate: Date? = null,
    var serializedNotification: String? = null,
    var updatedAt: Date = Date(),
) : RealmObject() {

    private val startingAt: OffsetDateTime
        get() = OffsetDateTime.ofInstant(
            Instant.ofEpochMilli(startDate.time),
            ZoneId.systemDefault()
        )

    private val endingAt: OffsetDateTime
        get() = OffsetDateTime.ofInstant(
            Instant.ofEpochMilli(endDate.time),
            ZoneId.systemDefault()
        )

    private val triggerCooldown: Duration?
        get() = triggerCooldownInMinutes?.toDuration(DurationUnit.MINUTES)

    // Without a cooldown the notification may only fire once
    private val isOneShot get() = triggerCooldownInMinutes == null

    private val lastTriggeredAt: OffsetDateTime?
        get() = if (lastTriggerDate != null) OffsetDateTime.ofInstant(
            Instant.ofEpochMilli(lastTriggerDate!!.time),
            ZoneId.systemDefault()
        ) else null

    val locationTriggerId get() = "location_trigger_${this.id}"

    /**
     * The getter deserializes the stored string on every access, and setting null clears the
     * stored string.
     */
    var notification: FortunaNotification?
        get() = serializedNotification?.let(FortunaNotification.Companion::deserialize)
        set(value) {
            serializedNotification = value?.serialize()
        }

    fun shouldTrigger(userSegments: List<String>, currentTime: OffsetDateTime): Boolean {
        val startTime = startingAt
        val endTime = endingAt

        // Both bounds are inclusive, so a currentTime equal to the start or end still passes.
        if(currentTime > endTime || currentTime < startTime) {
            return false
        }

        // A null or empty segment list places no restriction; otherwise the user must share at
        // least one segment.
        if (segments?.isNotEmpty() == true) {
            val hasValidSegment = segments?.any { userSegments.contains(it) } ?: false
            if (!hasValidSegment) {
                return false
            }
        }

        // This runs before the cooldown check because a null cooldown would otherwise become zero
        // and allow the notification to fire again.
        if(this.lastTriggerDate != null && this.isOneShot)
            return false

        val lastTriggeredAt = lastTriggeredAt
        if (lastTriggeredAt != null) {
            // If it was last triggered at 10:00 with a 30-minute cooldown, it is blocked until
            // 10:30. At exactly 10:30, isAfter is false, so it fires. A null sum never blocks.
            val cooldown = triggerCooldown ?: Duration.ZERO
            val triggerPreventedUntil = lastTriggeredAt.plus(cooldown)
            if(triggerPreventedUntil?.isAfter(currentTime) == true)
                return false
        }

        return isEnabledForPurpose(this.purpose)
    }

    // Purposes without a stored subscription setting count as enabled
    private fun isEnabledForPurpose(purpose: String?): Boolean {
        // Subscriptions are re-keyed by their type and looked up by purpose. If two keys share a
        // type, mapKeys keeps the last one.
        val sendNotificationsForPurpose = RepositorySettings
            .INSTANCE
            .getAllSubscriptions()
            .mapKeys { (key, _) -> key.type }
            .get(purpose)

        return if(purpose != null && sendNotificationsForPurpose != null)
            sendNotificationsForPurpose
        else
            true
    }
}
