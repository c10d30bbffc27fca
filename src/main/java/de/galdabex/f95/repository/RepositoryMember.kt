package de.galdabex.f95.repository

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import arrow.core.Either
import de.galdabex.f95.ApplicationFortuna
import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.api.APIInterfaceMember
import de.galdabex.f95.api.Api
import de.galdabex.f95.database.Member
import de.galdabex.f95.oauth.OAuth
import de.galdabex.f95.service.PushTokenService
import io.realm.Realm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/**
 * Login, logout and the profile of the member, kept as the single Member row in Realm.
 */
object RepositoryMember {

    /** A member's tier: its flag icon and the colour behind it. */
    class Flag(@DrawableRes val icon: Int, @ColorRes val backgroundColor: Int)

    private fun api(authorized: Boolean): APIInterfaceMember =
        (if (authorized) Api.getClientWithAccessToken(ApplicationFortuna.staticAppContext) else Api.getClientWithoutAccessToken())
            .create(APIInterfaceMember::class.java)

    /** The server's message of a refused call, else its status line. */
    private fun Response<*>.failure(): Exception {
        val body = errorBody()?.string()
        val message = runCatching { JSONObject(body!!).getString("error_description") }.getOrNull() ?: "HTTP ${code()}"
        return Exception(message)
    }

    /**
     * Logs the member in: keeps the tokens, stores the profile as the logged-in member, registers
     * the push token for the member and loads their tickets and the matches. A refused login
     * carries the server's message.
     */
    suspend fun login(username: String, password: String): Either<Throwable, Member> = withContext(Dispatchers.IO) {
        Either.catch {
            val response = api(false).login("password", username, password)
            val token = response.body()
            if (!response.isSuccessful || token == null) throw response.failure()
            OAuth.store(ApplicationFortuna.staticAppContext, token)
            val member = loadProfile() ?: throw Exception("No profile")
            PushTokenService.INSTANCE.pushCurrentToken(true)
            // As selecting the Tickets tab does, so that a login on that tab fills its overview.
            RepositoryTickets.INSTANCE.loadTicketsAsync { Timber.w(it) }
            RepositoryMatches.loadMatches(ApplicationFortuna.staticAppContext, null)
            Analytics.eventLogin()
            member
        }
    }

    /** Fetches the profile and stores it as the logged-in member; null when the backend refuses. */
    private suspend fun loadProfile(): Member? {
        val response = api(true).getProfile()
        val profile = response.body()
        if (!response.isSuccessful && response.code() != 401 && response.code() != 403) throw response.failure()
        if (!response.isSuccessful || profile == null) return null
        return Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                profile.id = 0
                profile.loggedIn = true
                profile.loggedInAt = Member.getMember(it).loggedInAt ?: Date()
                it.insertOrUpdate(profile)
            }
            realm.copyFromRealm(Member.getMember(realm))
        }
    }

    /**
     * Refreshes the stored profile. When the backend no longer accepts the member, the app logs
     * them out.
     */
    fun getProfileAsync(context: Context) {
        GlobalScope.launch(Dispatchers.IO) {
            val refused = runCatching { loadProfile() == null }.getOrDefault(false)
            if (refused) Member.logOffMember(context, false)
        }
    }

    /**
     * Logs out at the backend, then locally. callback gets false when the backend can't be reached.
     */
    fun attemptLogout(scope: CoroutineScope, callback: (Boolean) -> Unit) {
        scope.launch {
            val reached = withContext(Dispatchers.IO) { runCatching { api(true).logout() }.isSuccess }
            if (reached) Member.logOffMember(ApplicationFortuna.staticAppContext)
            callback(reached)
        }
    }
}

/**
 * The member's tier by the years of membership: new, regular (1+), "Routinier" (5+), live long
 * (15+), legend (30+), game changer (50+).
 */
val Member.flag: RepositoryMember.Flag
    get() {
        val since = enteredAt?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate()
        val years = since?.until(LocalDate.now())?.years ?: 0
        return when {
            years >= 50 -> RepositoryMember.Flag(R.drawable.flag_game_changer, R.color.flag_game_changer)
            years >= 30 -> RepositoryMember.Flag(R.drawable.flag_legend, R.color.flag_legend)
            years >= 15 -> RepositoryMember.Flag(R.drawable.flag_live_long, R.color.flag_live_long)
            years >= 5 -> RepositoryMember.Flag(R.drawable.flag_routinier, R.color.flag_routinier)
            years >= 1 -> RepositoryMember.Flag(R.drawable.flag_regular, R.color.flag_regular)
            else -> RepositoryMember.Flag(R.drawable.flag_new, R.color.flag_new)
        }
    }
