package de.galdabex.f95.push

import com.google.firebase.messaging.FirebaseMessaging

/**
 * Topic subscriptions of the earlier topic-based push.
 */
object FirebaseHelper {
    @JvmStatic
    fun unsubscribeTopic(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }
}
