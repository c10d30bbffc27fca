package de.galdabex.f95.service

import de.galdabex.f95.api.APIInterfacePush
import de.galdabex.f95.api.PushTokenBody
import de.galdabex.f95.repository.RepositorySettings
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import retrofit2.Retrofit
import timber.log.Timber

/**
 * Registers the device's push token at the backend with the purposes the user subscribed to;
 * with the member's authorization, pushes for the member reach this device.
 */
class PushTokenServiceImpl(
    private val withAuth: Retrofit,
    private val withoutAuth: Retrofit,
    private val settings: RepositorySettings,
    private val getToken: suspend () -> String,
) : PushTokenService {

    override suspend fun getToken(): String = getToken.invoke()

    override fun pushCurrentToken(includeAuthorization: Boolean): Deferred<Boolean> = GlobalScope.async(Dispatchers.IO) {
        send(getToken(), includeAuthorization, settings.getAllSubscriptions())
    }

    override fun pushNewToken(token: String, includeAuthorization: Boolean): Deferred<Boolean> = GlobalScope.async(Dispatchers.IO) {
        send(token, includeAuthorization, settings.getAllSubscriptions())
    }

    override fun updateCurrentPurposes(purpose: Purpose, isSubscribed: Boolean): Deferred<Boolean> = GlobalScope.async(Dispatchers.IO) {
        send(getToken(), true, settings.getAllSubscriptions() + (purpose to isSubscribed))
    }

    private suspend fun send(token: String, includeAuthorization: Boolean, purposes: Map<Purpose, Boolean>): Boolean = try {
        val body = PushTokenBody(token, settings.deviceId.value, "android", purposes.filterValues { it }.keys.map { it.type })
        (if (includeAuthorization) withAuth else withoutAuth).create(APIInterfacePush::class.java).register(body).isSuccessful
    } catch (e: Exception) {
        Timber.w(e)
        false
    }
}
