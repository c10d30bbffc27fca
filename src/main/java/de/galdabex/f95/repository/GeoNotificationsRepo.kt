/*
 * Keeps the backend's geo notifications in Realm between refreshes. Readers get detached copies,
 * so results stay usable after the call closes its Realm instance. updateGeoNotifications replaces
 * the whole stored set, but only when it differs, and carries over each notification's last
 * trigger time. setTriggered records that time when a notification fires.
 */
package de.galdabex.f95.repository

import arrow.core.Either
import de.galdabex.f95.api.APIInterfaceGeo
import de.galdabex.f95.api.Api
import de.galdabex.f95.database.GeoNotification
import io.realm.Realm
import io.realm.RealmList
import java.util.Date

/**
 * The backend's geo notifications, kept in Realm between refreshes.
 */
class GeoNotificationsRepo {

    /**
     * The copy is needed because use closes the instance, and a managed object would be invalid
     * afterwards.
     */
    fun getById(id: Int): GeoNotification? = Realm.getDefaultInstance().use { realm ->
        realm.where(GeoNotification::class.java).equalTo("id", id).findFirst()?.let(realm::copyFromRealm)
    }

    fun getAllGeoNotifications(): List<GeoNotification> = Realm.getDefaultInstance().use { realm ->
        realm.copyFromRealm(realm.where(GeoNotification::class.java).findAll())
    }

    /** Remembers when a notification fired, for its cooldown. */
    fun setTriggered(id: Int, at: Date) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // An unknown id writes nothing, because findFirst returns null.
                it.where(GeoNotification::class.java).equalTo("id", id).findFirst()?.lastTriggerDate = at
            }
        }
    }

    /**
     * Stores the backend's set in place of the old one; Right(true) when it changed. A
     * notification that stays keeps the time it last fired.
     */
    suspend fun updateGeoNotifications(): Either<Throwable, Boolean> = Either.catch {
        val response = Api.getClientWithoutAccessToken().create(APIInterfaceGeo::class.java).getGeoNotifications()
        val loaded = response.body()
        if (!response.isSuccessful || loaded == null) throw Exception("HTTP ${response.code()}")
        Realm.getDefaultInstance().use { realm ->
            val stored = realm.where(GeoNotification::class.java).findAll()
            val before = stored.associate { it.id to it.updatedAt }
            // Read before the delete so that cooldowns survive a refresh. A new id finds no entry
            // and starts with null.
            val lastTriggered = stored.associate { it.id to it.lastTriggerDate }
            // Compares the id-to-updatedAt maps. For example, stored {3→t1} against loaded {3→t1,
            // 4→t2} differs, so an added, removed or edited notification each counts as a change.
            // An identical set leaves Realm untouched.
            val changed = before != loaded.associate { it.id to it.updatedAt }
            if (changed) {
                realm.executeTransaction { r ->
                    r.delete(GeoNotification::class.java)
                    loaded.forEach {
                        // The id is written into the notification JSON before that JSON is stored
                        // as a string.
                        it.notification.addProperty("id", it.id)
                        r.copyToRealm(
                            GeoNotification(
                                it.id, RealmList(*(it.segments ?: emptyList()).toTypedArray()), it.purpose,
                                it.latitude, it.longitude, it.radiusInMeters, it.startDate, it.endDate,
                                it.triggerCooldownInMinutes, lastTriggered[it.id], it.notification.toString(), it.updatedAt,
                            )
                        )
                    }
                }
            }
            changed
        }
    }

    companion object {
        fun get() = GeoNotificationsRepo()
    }
}
