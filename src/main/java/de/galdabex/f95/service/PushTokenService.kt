/*
 * Defines how the device's push token is fetched and sent to the backend, and exposes one shared
 * implementation built from an authorized and an unauthorized API client, the settings repository
 * and a Firebase token lookup.
 */
package de.galdabex.f95.service

import com.google.firebase.messaging.FirebaseMessaging
import de.galdabex.f95.ApplicationFortuna
import de.galdabex.f95.api.Api
import de.galdabex.f95.repository.RepositorySettings
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.tasks.await

interface PushTokenService {

    suspend fun getToken(): String
    /**
     * Returns a Deferred, so callers start the upload and await its Boolean result later.
     */
    fun pushCurrentToken(includeAuthorization: Boolean = true): Deferred<Boolean>
    fun pushNewToken(token: String, includeAuthorization: Boolean = true): Deferred<Boolean>
    fun updateCurrentPurposes(purpose: Purpose, isSubscribed: Boolean): Deferred<Boolean>

    companion object {
        // Lazily built singleton; the token is fetched from Firebase Messaging on demand
        @JvmStatic
        val INSTANCE: PushTokenService by lazy {
            // The getToken lambda suspends on Firebase's token task and rethrows if that task
            // fails.
            PushTokenServiceImpl(
                Api.getClientWithAccessToken(ApplicationFortuna.staticAppContext),
                Api.getClientWithoutAccessToken(),
                RepositorySettings.INSTANCE,
                getToken = {
                    FirebaseMessaging.getInstance().token.await()
                }
            )
        }
    }

}
