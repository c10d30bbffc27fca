/*
 * getJson writes the common fields, then a type tag and the keys specific to that type.
 * getNotification flattens each value to a string in a Bundle, wraps the Bundle in a RemoteMessage
 * and passes it to FcmNotificationFactory, so the keys written here must match what that factory
 * reads.
 */
package de.galdabex.f95.notification.types

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import de.galdabex.f95.notification.fcm.FcmNotificationFactory
import org.json.JSONObject

/**
 * Notifications as JSON in the backend's push format ("type", "id", "title", "body", ...), the
 * form geo notifications arrive and are stored in. Reading reuses the push mapping.
 */
class NotificationSerializer {

    fun getJson(notification: FortunaNotification): String {
        // show_notification is written as "true" or "false", since on reading every value passes
        // through a string-only Bundle.
        val json = JSONObject()
            .put("id", notification.common.id)
            .put("title", notification.common.title)
            .put("body", notification.common.body)
            .put("show_notification", notification.common.shouldShow.toString())
        notification.common.bigPictureUrl?.let { json.put("image", it) }
        // The type tag is chosen by subtype. A null newsId drops news_id, because org.json put
        // with a null value removes the key. The event object is stored as JSON text, not as a
        // nested object.
        when (notification) {
            is NewsNotification -> json.put("type", "news").put("news_id", notification.newsId?.toString())
            is TickerNotification -> json.put("type", "event").put("match_id", notification.matchId.toString())
                .put("event", JSONObject().put("kind", notification.eventKind).toString())
            is MessageNotification -> json.put("type", "message").put("body_html", notification.bodyHtml)
            is WebViewNotification -> json.put("type", "webview").put("href", notification.url)
            is NavigationNotification -> json.put("type", "navigation").put("href", notification.url)
        }
        return json.toString()
    }

    fun getNotification(json: String): FortunaNotification {
        val data = JSONObject(json)
        val bundle = Bundle()
        data.keys().forEach { key ->
            val value = data.get(key)
            // A nested object becomes its JSON text, so every key maps to a string, as
            // RemoteMessage data expects.
            bundle.putString(key, if (value is JSONObject) value.toString() else value.toString())
        }
        return FcmNotificationFactory().createNotification(RemoteMessage(bundle))
    }
}
