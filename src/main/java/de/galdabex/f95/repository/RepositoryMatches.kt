package de.galdabex.f95.repository

import android.content.Context
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.galdabex.f95.R
import de.galdabex.f95.api.APIInterfaceMatches
import de.galdabex.f95.api.Api
import de.galdabex.f95.database.LeagueTableEntry
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The season's matches, stored in Realm with their teams and competitions.
 */
object RepositoryMatches {
    /** Loads and stores all matches; the spinner stops either way, a failure shows a toast. */
    fun loadMatches(context: Context, swl: SwipeRefreshLayout?) {
        GlobalScope.launch(Dispatchers.Main) {
            val loaded = withContext(Dispatchers.IO) {
                try {
                    val matches = Api.getClientWithoutAccessToken().create(APIInterfaceMatches::class.java).getMatches().body()
                        ?: throw Exception("No body")
                    Realm.getDefaultInstance().use { realm -> realm.executeTransaction { it.insertOrUpdate(matches) } }
                    true
                } catch (e: Exception) {
                    Timber.w(e)
                    false
                }
            }
            swl?.isRefreshing = false
            if (!loaded) Toast.makeText(context, R.string.error_load_matches, Toast.LENGTH_SHORT).show()
        }
    }

    /** Loads the league table in place of the stored one; false on failure. */
    suspend fun loadLeagueTable(): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val table = Api.getClientWithoutAccessToken().create(APIInterfaceMatches::class.java).getStandings().body()
                ?: throw Exception("No body")
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.delete(LeagueTableEntry::class.java)
                    it.insertOrUpdate(table)
                }
            }
        }.isSuccess
    }
}
