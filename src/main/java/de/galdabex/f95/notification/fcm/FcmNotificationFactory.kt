/*
 * Turns an incoming FCM RemoteMessage into a FortunaNotification. createNotification picks the
 * path by whether the data map is empty. An empty map means a notification-only payload: its title
 * and body are wrapped in a MessageNotification with id -1, and the case is logged as an error.
 * Otherwise common fields are read from the data map, and the "type" key chooses one of the
 * create* helpers, which each add a single type-specific field. Unknown or missing types fall back
 * to a MessageNotification with an empty body.
 */
package de.galdabex.f95.notification.fcm

import com.google.firebase.messaging.RemoteMessage

import de.galdabex.f95.notification.types.CommonNotificationData
import de.galdabex.f95.notification.types.FortunaNotification
import de.galdabex.f95.notification.types.IconSource
import de.galdabex.f95.notification.types.MessageNotification
import de.galdabex.f95.notification.types.NavigationNotification
import de.galdabex.f95.notification.types.NewsNotification
import de.galdabex.f95.notification.types.TickerNotification
import de.galdabex.f95.notification.types.WebViewNotification

import org.json.JSONObject

import timber.log.Timber

class FcmNotificationFactory {
    private fun createNewsNotification(
        common: CommonNotificationData,
        data: Map<String, String>
    ) = NewsNotification(
        common,
        data["news_id"]?.toInt()
    )

    private fun createTickerNotification(
        common: CommonNotificationData,
        data: Map<String, String>
    ): TickerNotification {
        // A missing match_id becomes -1, and a missing event is replaced by "{}" so JSONObject
        // always has an object to parse.
        val matchId = data["match_id"]?.toInt() ?: -1
        // optString yields "" when the event has no "kind" (or there is no event).
        val eventKind = JSONObject(
            data["event"] ?: "{}"
        ).optString(
            "kind"
        )
        return TickerNotification(
            common,
            matchId,
            eventKind
        )
    }

    private fun createMessageNotification(
        common: CommonNotificationData,
        data: Map<String, String>
    ) = MessageNotification(
        common,
        data["body_html"] ?: ""
    )

    private fun createWebViewNotification(
        common: CommonNotificationData,
        data: Map<String, String>
    ) = WebViewNotification(
        common,
        data["href"] ?: ""
    )

    private fun createNavigationNotification(
        common: CommonNotificationData,
        data: Map<String, String>
    ) = NavigationNotification(
        common,
        data["href"] ?: ""
    )

    private fun handleFcmNotificationMessage(message: RemoteMessage): FortunaNotification {
        // A null notification block yields empty strings for both title and body.
        val title = message.notification?.title ?: ""
        val body = message.notification?.body ?: ""
        // There is no data map to read an id or flag from, so id is -1 and the notification is
        // always marked to be shown.
        val data = CommonNotificationData(
            -1,
            title,
            body,
            true
        )
        // Only logs the exception; nothing is thrown, and a notification is still returned.
        Timber.e(
            IllegalStateException(
                "Received a notification from FCM with an empty data object. Title=$title"
            )
        )
        return MessageNotification(
            data,
            ""
        )
    }

    private fun handleFcmDataMessage(message: RemoteMessage): FortunaNotification {
        val data = message.data
        val title = data["title"] ?: ""
        val body = data["body"] ?: ""
        // Kotlin's toBoolean is true only for "true" in any letter case, so "yes" or "1" give
        // false; only a missing key defaults to true.
        val showNotification = data["show_notification"]?.toBoolean() ?: true
        val imageUrl = data["image"]
        // toIntOrNull maps a non-numeric id such as "abc" to -1 instead of throwing.
        val id = data["id"]?.toIntOrNull() ?: -1
        // The image URL is passed both as an icon source and as a raw string; when it is absent,
        // both are null.
        val common = CommonNotificationData(
            id,
            title,
            body,
            showNotification,
            imageUrl?.let {
                IconSource.Url(imageUrl)
            },
            imageUrl
        )
        // Note that "event" maps to a ticker notification; a missing type falls into the else
        // branch.
        return when (data["type"]) {
            "news" -> createNewsNotification(common, data)
            "event" -> createTickerNotification(common, data)
            "message" -> createMessageNotification(common, data)
            "webview" -> createWebViewNotification(common, data)
            "navigation" -> createNavigationNotification(common, data)
            else -> MessageNotification(
                common,
                ""
            )
        }
    }

    fun createNotification(message: RemoteMessage): FortunaNotification {
        // An empty data map is the only sign that FCM delivered a notification-only message.
        return if (message.data.isEmpty()) {
            handleFcmNotificationMessage(
                message
            )
        } else {
            handleFcmDataMessage(
                message
            )
        }
    }
}
