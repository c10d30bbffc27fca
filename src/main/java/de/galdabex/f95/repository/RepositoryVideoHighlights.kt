/*
 * Fetches video highlights from the news API without an access token and mirrors them into the
 * default Realm database. Three public entry points share one internal pipeline. Two of them
 * launch on the main thread from GlobalScope, drive a pull-to-refresh spinner or a paging
 * indicator around the call, and show a short toast on any failure. The third blocks the caller
 * and returns whether the load succeeded. The internal step runs the request on the IO dispatcher,
 * wraps the outcome in a NetworkResult, and only on success writes the list to Realm, optionally
 * pruning stored items absent from the response.
 */
package de.galdabex.f95.repository

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.github.ybq.android.spinkit.SpinKitView

import de.galdabex.f95.ApplicationFortuna
import de.galdabex.f95.R
import de.galdabex.f95.api.APIInterfaceNews
import de.galdabex.f95.api.Api
import de.galdabex.f95.api.NetworkResult
import de.galdabex.f95.database.VideoHighlights

import io.realm.Realm
import io.realm.Sort

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import timber.log.Timber

object RepositoryVideoHighlights {

    fun loadVideoHighlights(swl: SwipeRefreshLayout?){
        GlobalScope.launch(Dispatchers.Main) {
            swl?.isRefreshing = true

            // Full refresh: true prunes stored rows missing from the response, and a null id is
            // passed as the request's cursor.
            when (loadVideoHighlightsInternal(true, null)) {
                is NetworkResult.Success -> {}
                else -> {
                    Toast.makeText(
                        ApplicationFortuna.staticAppContext,
                        ApplicationFortuna.staticAppContext.getString(R.string.error_load_news),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            swl?.isRefreshing = false
        }
    }

    fun loadVideoHighlightsPaginated(skv: com.github.ybq.android.spinkit.SpinKitView?, lastNewsId: Int?) {
        GlobalScope.launch(Dispatchers.Main) {
            skv?.visibility = View.VISIBLE

            // Paging passes false so rows from earlier pages already stored survive, and forwards
            // lastNewsId to the request unchanged.
            when (loadVideoHighlightsInternal(false, lastNewsId)) {
                is NetworkResult.Success -> {}
                else -> {
                    Toast.makeText(
                        ApplicationFortuna.staticAppContext,
                        ApplicationFortuna.staticAppContext.getString(R.string.error_load_news),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            skv?.visibility = View.GONE
        }
    }

    /**
     * Blocks the calling thread until both the request and the database write finish, so calling
     * it on the main thread freezes the UI meanwhile.
     */
    fun loadVideoHighlightsSync() : Boolean {
        return runBlocking {
            when (loadVideoHighlightsInternal(true, null)) {
                is NetworkResult.Success -> true
                else -> false
            }
        }
    }

    private suspend fun loadVideoHighlightsInternal(
        deleteNewsNotInResponse: Boolean,
        lastNewsId: Int?
    ) : NetworkResult<List<VideoHighlights>> = withContext(Dispatchers.IO) {
        val result: NetworkResult<List<VideoHighlights>> = try {
            val newsService = Api
                .getClientWithoutAccessToken()
                .create(APIInterfaceNews::class.java)

            val response = newsService
                .getVideoHighlights(lastNewsId)

            when (response.isSuccessful) {
                // A non-successful status becomes RemoteError carrying the code and raw error
                // text, and nothing is stored.
                false -> NetworkResult.RemoteError(response.code(), response.errorBody()?.string())
                true -> when (response.body()) {
                    // An empty body on a successful status is thrown so the catch below turns it
                    // into ClientError.
                    null -> throw Exception("No body")
                    else -> NetworkResult.Success(response.body()!!)
                }
            }
        } catch (e: Exception) {
            Timber.w(e)
            // Any exception, including connection failures, is logged and returned as ClientError
            // instead of propagating to the caller.
            NetworkResult.ClientError(e)
        }
        when(result) {
            is NetworkResult.Success -> insertVideoHighlights(result.data, deleteNewsNotInResponse)
            else -> {}
        }
        return@withContext result
    }

    private suspend fun insertVideoHighlights(
        news: List<VideoHighlights>,
        deleteNewsNotInResponse: Boolean
    ) = withContext(Dispatchers.IO) {
        Realm.getDefaultInstance().use { realm ->
            val allStoredNews = realm
                .where(VideoHighlights::class.java)
                .sort("publishedAt", Sort.DESCENDING)
                .findAll()
            // Only write when at least one received item differs from its stored counterpart
            val comparedIsDbOutdatedNews = news.map { Pair(it, allStoredNews.find { o -> o.id == it.id }) }
            // Example: stored id 5 with updatedAt A and received id 5 with updatedAt B gives true;
            // a received id not yet stored compares against null and also counts unless its own
            // updatedAt is null.
            val isDbOutdated = comparedIsDbOutdatedNews.any { it.first.updatedAt != it.second?.updatedAt }
            realm.executeTransaction {
                when(isDbOutdated) {
                    // Writes the whole received list, not only the items that changed.
                    true -> it.insertOrUpdate(news)
                    false -> {}
                }
                // Pruning runs in the same transaction even when nothing was outdated; an empty
                // response list deletes every stored highlight.
                if (deleteNewsNotInResponse) {
                    realm
                        .where(VideoHighlights::class.java)
                        .not()
                        .`in`("id", news.map { it.id }.toTypedArray())
                        .findAll()
                        .deleteAllFromRealm()
                }
            }
        }
    }
}
