package de.galdabex.f95.oauth

import android.content.Context
import com.google.gson.annotations.SerializedName
import de.galdabex.f95.ApplicationFortuna
import de.galdabex.f95.api.APIInterfaceMember
import de.galdabex.f95.api.Api
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * The member's OAuth tokens: got by password login, renewed with the refresh token when the
 * backend refuses the access token, deleted on logout.
 */
object OAuth {
    private const val PREFS = "oauth"
    private const val ACCESS = "access_token"
    private const val REFRESH = "refresh_token"

    data class Token(
        @SerializedName("access_token") val accessToken: String,
        @SerializedName("refresh_token") val refreshToken: String,
    )

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun accessToken(context: Context): String? = prefs(context).getString(ACCESS, null)

    fun store(context: Context, token: Token) {
        prefs(context).edit().putString(ACCESS, token.accessToken).putString(REFRESH, token.refreshToken).apply()
    }

    @JvmStatic
    fun deleteOAuth(context: Context) {
        prefs(context).edit().clear().apply()
    }

    /** Adds the member's current access token to every request of the client. */
    class Interceptor : okhttp3.Interceptor {
        override fun intercept(chain: okhttp3.Interceptor.Chain): Response {
            val token = accessToken(ApplicationFortuna.staticAppContext) ?: return chain.proceed(chain.request())
            return chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
        }
    }

    /**
     * On 401 renews the tokens once with the refresh token and repeats the request; without a
     * refresh token, or when renewal fails, the 401 stands.
     */
    class Authenticator : okhttp3.Authenticator {
        override fun authenticate(route: Route?, response: Response): Request? {
            val context = ApplicationFortuna.staticAppContext
            if (response.priorResponse != null) return null
            val refresh = prefs(context).getString(REFRESH, null) ?: return null
            val renewed = Api.getClientWithoutAccessToken().create(APIInterfaceMember::class.java)
                .refresh("refresh_token", refresh).execute()
            val token = renewed.body()
            if (!renewed.isSuccessful || token == null) return null
            store(context, token)
            return response.request.newBuilder().header("Authorization", "Bearer ${token.accessToken}").build()
        }
    }
}
