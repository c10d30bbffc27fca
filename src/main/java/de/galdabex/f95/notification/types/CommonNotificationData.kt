/*
 * Holds the fields every notification type shares; it is parcelable so it can travel in intents,
 * and by default it is shown with no images.
 */
package de.galdabex.f95.notification.types

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CommonNotificationData(
    val id: Int,
    val title: String,
    val body: String,
    val shouldShow: Boolean = true,
    val bigIcon: IconSource? = null,
    val bigPictureUrl: String? = null,
) : Parcelable
