/*
 * Shows a single news article. The article comes from the local Realm store or, when it is not
 * stored, is loaded through RepositoryNews. start passes the id as an extra, while a notification
 * attached to the intent supplies the id instead and is logged as opened. show fills the title,
 * date, HTML body and header image, and logs the view on both paths.
 */
package de.galdabex.f95

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.database.News
import de.galdabex.f95.databinding.ActivityNewsDetailBinding
import de.galdabex.f95.notification.NotificationOrigin
import de.galdabex.f95.notification.NotificationService
import de.galdabex.f95.notification.types.NewsNotification
import de.galdabex.f95.notification.types.getAttachedNotification
import de.galdabex.f95.repository.RepositoryNews
import io.realm.Realm
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One news article, opened from the feed or from a news notification. An article not stored yet
 * is loaded from the backend.
 */
class ActivityNewsDetail : AppCompatActivity() {
    private lateinit var ui: ActivityNewsDetailBinding

    companion object {
        private const val NEWS_ID = "NEWS_ID"

        /**
         * The id travels as an Int extra under NEWS_ID and is read back in onCreate.
         */
        fun start(context: Context, newsId: Int) {
            context.startActivity(Intent(context, ActivityNewsDetail::class.java).putExtra(NEWS_ID, newsId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ui = ActivityNewsDetailBinding.inflate(layoutInflater)
        setContentView(ui.root)
        setSupportActionBar(ui.newsDetailToolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        val notification = getAttachedNotification(intent) as? NewsNotification
        if (notification != null) {
            // Any exception from parsing the origin extra falls back to Push as the origin.
            val origin = runCatching { NotificationOrigin.fromString(intent.getStringExtra(NotificationService.NotificationOriginKey)) }
                .getOrDefault(NotificationOrigin.Push)
            Analytics.eventNotificationOpened(notification, origin)
        }
        // The notification's id takes priority; with neither a notification nor the extra, the id
        // is -1.
        val newsId = notification?.newsId ?: intent.getIntExtra(NEWS_ID, -1)

        // use closes the Realm after the query, and copyFromRealm detaches the result so show can
        // read it after the instance is closed.
        val stored = Realm.getDefaultInstance().use { realm ->
            realm.where(News::class.java).equalTo("id", newsId).findFirst()?.let(realm::copyFromRealm)
        }
        if (stored != null) {
            show(stored)
        } else {
            ui.newsDetailToolbar.progress.visibility = View.VISIBLE
            // lifecycleScope cancels the load when the activity is destroyed, so the views are not
            // touched afterwards.
            lifecycleScope.launch {
                val loaded = RepositoryNews.loadNewsDetail(newsId)
                ui.newsDetailToolbar.progress.visibility = View.GONE
                // A null result leaves the article views empty and shows a short error toast.
                if (loaded != null) show(loaded) else Toast.makeText(this@ActivityNewsDetail, R.string.error_load_news, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun show(news: News) {
        ui.newsDetailTitle.text = news.title
        // Formats in German style, so a time of 09:05 reads "dd.MM.yyyy, 09:05 Uhr" with the day,
        // month and year filled in. A null date clears the text.
        ui.newsDetailDate.text = news.publishedAt?.let { SimpleDateFormat("dd.MM.yyyy, HH:mm 'Uhr'", Locale.GERMANY).format(it) }
        // news.url as the base lets relative links and images in the body resolve against the
        // article's address; a null body renders an empty page.
        ui.newsDetailBody.loadDataWithBaseURL(news.url, news.bodyHtml ?: "", "text/html", "UTF-8", null)
        Glide.with(this).load(news.image).into(ui.newsDetailToolbar.newsDetailImage)
        // Logged for stored and loaded articles alike, once per show call.
        Analytics.eventViewNews(news.id.toString(), news.title)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Finishes instead of navigating to a parent, so Up returns to whatever opened the
        // article.
        finish()
        return true
    }
}
