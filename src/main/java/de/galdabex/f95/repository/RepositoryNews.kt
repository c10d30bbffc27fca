package de.galdabex.f95.repository

import de.galdabex.f95.api.APIInterfaceNews
import de.galdabex.f95.api.Api
import de.galdabex.f95.api.ApiUtils
import de.galdabex.f95.database.AdEntry
import de.galdabex.f95.database.News
import de.galdabex.f95.database.NewsSocial
import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * News, social posts and sponsor ads of the feed, loaded into Realm.
 */
object RepositoryNews {
    private val api get() = Api.getClientWithoutAccessToken().create(APIInterfaceNews::class.java)

    /**
     * Loads a page of news (the newest without lastId, else those older than lastId). The first
     * page replaces the stored news, later pages add to them. False on failure.
     */
    suspend fun loadNews(lastId: Int?): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val news = api.getNews(lastId).body() ?: throw Exception("No body")
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    if (lastId == null) it.delete(News::class.java)
                    it.insertOrUpdate(news)
                }
            }
        }.isSuccess
    }

    suspend fun loadNewsDetail(id: Int): News? = withContext(Dispatchers.IO) {
        runCatching {
            val news = api.getNewsDetail(id).body() ?: throw Exception("No body")
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction { it.insertOrUpdate(news) }
            }
            news
        }.getOrNull()
    }

    suspend fun loadSocialNews(): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val posts = api.getSocialNews().body() ?: throw Exception("No body")
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.delete(NewsSocial::class.java)
                    it.insertOrUpdate(posts)
                }
            }
        }.isSuccess
    }

    /** Loads the ads unless they are unchanged since the last load (ETag "ADS"). */
    suspend fun loadAds(): Boolean = withContext(Dispatchers.IO) {
        runCatching {
            val response = api.getAds(ApiUtils.getEtag(ETAG_ADS))
            if (response.code() == 304) return@runCatching
            val ads = response.body() ?: throw Exception("No body")
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    it.delete(AdEntry::class.java)
                    it.insertOrUpdate(ads)
                }
            }
            response.headers()["ETag"]?.let { ApiUtils.setEtag(ETAG_ADS, it) }
        }.isSuccess
    }

    private const val ETAG_ADS = "ADS"
}
