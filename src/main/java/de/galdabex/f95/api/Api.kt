/*
 * Builds Retrofit clients for the backend around one shared Gson, set up for ISO-style dates and
 * Realm lists, and loads tickers into Realm. client(context) adds the disk cache, the OAuth
 * interceptor and the authenticator only when a context is given, so getClientWithoutAccessToken
 * gets an OkHttp client with default settings. loadTicker does the request and the database work
 * on the IO dispatcher. It then returns to the main thread to stop the refresh spinner and post
 * the result on EventBus. Each get call builds a new OkHttpClient and Retrofit.
 */
package de.galdabex.f95.api

import android.app.Activity
import android.content.Context
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.realm.RealmList
import java.lang.reflect.ParameterizedType
import de.galdabex.f95.Config
import de.galdabex.f95.bus.EventTickerLiveLoaded
import de.galdabex.f95.database.Ticker
import de.galdabex.f95.oauth.OAuth
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.OkHttpClient
import org.greenrobot.eventbus.EventBus
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import java.io.File

/**
 * Retrofit clients of the club backend (Config.baseUrl), with or without the member's OAuth
 * token, sharing one HTTP cache.
 */
object Api {
    /**
     * The X pattern reads ISO 8601 zone designators, so a trailing Z and an offset such as +01:00
     * both parse.
     */
    val gson: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssX")
        .registerTypeAdapterFactory(RealmListAdapterFactory)
        .create()

    /** Reads JSON arrays into the RealmList fields of the models; a JSON null gives an empty list. */
    private object RealmListAdapterFactory : TypeAdapterFactory {
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            // Returning null tells Gson that this factory does not handle the type, so every type
            // other than RealmList goes on to the other adapters.
            if (type.rawType != RealmList::class.java) return null
            // A raw RealmList with no type argument falls back to Any, which Gson reads as plain
            // maps, lists and primitives.
            val element = (type.type as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java
            @Suppress("UNCHECKED_CAST")
            val list = gson.getAdapter(TypeToken.getParameterized(List::class.java, element)) as TypeAdapter<List<Any?>>
            return object : TypeAdapter<T>() {
                @Suppress("UNCHECKED_CAST")
                override fun write(out: JsonWriter, value: T) = list.write(out, value as List<Any?>)

                @Suppress("UNCHECKED_CAST")
                override fun read(reader: JsonReader): T = RealmList<Any?>().apply { list.read(reader)?.let { addAll(it) } } as T
            }
        }
    }

    fun cacheDir(context: Context) = File(context.cacheDir, "http")

    /**
     * With a null context, the builder keeps OkHttp defaults: no cache, no token and no renewal
     * when a request is refused.
     */
    private fun client(context: Context?) = OkHttpClient.Builder().apply {
        if (context != null) {
            // 10 * 1024 * 1024 = 10,485,760 bytes, stored in the http folder that cacheDir names
            // and ApiKt.clearCache deletes.
            cache(Cache(cacheDir(context), 10L * 1024 * 1024))
            addInterceptor(OAuth.Interceptor())
            authenticator(OAuth.Authenticator())
        }
    }.build()

    private fun retrofit(client: OkHttpClient) = Retrofit.Builder()
        .baseUrl(Config.baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    /** Sends the member's access token and renews it when the backend refuses it. */
    @JvmStatic
    fun getClientWithAccessToken(context: Context): Retrofit = retrofit(client(context))

    @JvmStatic
    fun getClientWithoutAccessToken(): Retrofit = retrofit(client(null))

    /**
     * Loads the ticker of the match in the background, stores it and posts EventTickerLiveLoaded;
     * the spinner stops either way. An unchanged ticker (same ETag) is posted as stored.
     */
    @JvmStatic
    fun loadTicker(activity: Activity?, refresh: SwipeRefreshLayout?, ticker: Ticker) {
        // Read on the caller's thread before the switch to IO, so the coroutine carries only these
        // two plain values.
        val matchId = ticker.matchId
        val etag = ticker.etag
        // GlobalScope is not bound to the activity, so the job keeps running after the activity
        // closes; the isFinishing check below decides whether the result is still posted.
        GlobalScope.launch(Dispatchers.Main) {
            val loaded = withContext(Dispatchers.IO) {
                try {
                    // The stored ETag is sent as If-None-Match. A 304 is not isSuccessful, so
                    // nothing is written and the stored copy is read below.
                    val response = getClientWithoutAccessToken().create(APIInterfaceMatches::class.java).getTicker(matchId, etag)
                    Realm.getDefaultInstance().use { realm ->
                        val body = response.body()
                        if (response.isSuccessful && body != null) {
                            // The ETag is kept on the stored ticker so that the next load can send
                            // it.
                            body.etag = response.headers()["ETag"]
                            // copyToRealmOrUpdate overwrites the stored ticker with the same
                            // primary key instead of adding a second one.
                            realm.executeTransaction { it.copyToRealmOrUpdate(body) }
                        }
                        // Reads back whatever is stored for the match, fresh or earlier, and
                        // detaches it with copyFromRealm so it can still be used on the main
                        // thread after the Realm closes. The result is null if the match was never
                        // stored.
                        realm.where(Ticker::class.java).equalTo("matchId", matchId).findFirst()?.let(realm::copyFromRealm)
                    }
                } catch (e: Exception) {
                    // Any exception, from the network or the database, is only logged; loaded
                    // becomes null and no event is posted.
                    Timber.w(e)
                    null
                }
            }
            // Back on the main thread, the spinner stops whether or not loading worked.
            refresh?.isRefreshing = false
            // activity?.isFinishing != true also posts when activity is null; only a finishing
            // activity stops the event.
            if (loaded != null && activity?.isFinishing != true) EventBus.getDefault().post(EventTickerLiveLoaded(loaded))
        }
    }
}
