/*
 * Declares the backend endpoints as Retrofit interfaces, one per area, which Api turns into
 * clients with create. Most calls are suspend functions that return Response, so callers can read
 * the status and headers. refresh is the only one that returns a blocking Call. Endpoints with an
 * If-None-Match header let the server answer without a body when the ETag sent still matches.
 */
package de.galdabex.f95.api

import de.galdabex.f95.database.Member
import de.galdabex.f95.database.Ticker
import de.galdabex.f95.database.VideoHighlights
import de.galdabex.f95.oauth.OAuth
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface APIInterfaceNews {
    @GET("news")
    suspend fun getNews(@Query("last_id") lastId: Int?): Response<List<de.galdabex.f95.database.News>>

    @GET("news/{id}")
    suspend fun getNewsDetail(@Path("id") id: Int): Response<de.galdabex.f95.database.News>

    @GET("socialnews")
    suspend fun getSocialNews(): Response<List<de.galdabex.f95.database.NewsSocial>>

    @GET("ads")
    suspend fun getAds(@Header("If-None-Match") etag: String?): Response<List<de.galdabex.f95.database.AdEntry>>

    @GET("videohighlights")
    suspend fun getVideoHighlights(@Query("last_id") lastId: Int?): Response<List<VideoHighlights>>
}

interface APIInterfaceMatches {
    @GET("standings")
    suspend fun getStandings(): Response<List<de.galdabex.f95.database.LeagueTableEntry>>

    @GET("matches")
    suspend fun getMatches(): Response<List<de.galdabex.f95.database.Match>>

    /** The ticker of the match being played; 204 while none is. */
    @GET("ticker/current")
    suspend fun getCurrentTicker(): Response<Ticker>

    @GET("ticker/{matchId}")
    suspend fun getTicker(@Path("matchId") matchId: Int, @Header("If-None-Match") etag: String?): Response<Ticker>
}

interface APIInterfaceMember {
    /**
     * Form-encoded fields as the OAuth token endpoint expects; the caller chooses grantType.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    suspend fun login(
        @Field("grant_type") grantType: String,
        @Field("username") username: String,
        @Field("password") password: String,
    ): Response<OAuth.Token>

    /**
     * Returns a plain Call, which can be executed synchronously from code that cannot suspend.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun refresh(@Field("grant_type") grantType: String, @Field("refresh_token") refreshToken: String): Call<OAuth.Token>

    @POST("logout")
    suspend fun logout(): Response<Unit>

    @GET("member/profile")
    suspend fun getProfile(): Response<Member>
}

interface APIInterfaceTickets {
    @GET("tickets")
    suspend fun getTickets(): Response<List<TicketDto>>
}

interface APIInterfacePush {
    /**
     * The body is serialised to JSON by the converter that the Retrofit instance was built with.
     */
    @POST("push_token")
    suspend fun register(@retrofit2.http.Body body: PushTokenBody): Response<Unit>
}

interface APIInterfaceAudioStream {
    @GET("audiostream")
    suspend fun getAudioStream(): Response<AudioStreamDto>
}

interface APIInterfaceGeo {
    @GET("geonotifications")
    suspend fun getGeoNotifications(): Response<List<GeoNotificationDto>>
}
