/*
 * A notification that carries a URL string, from which it derives a parsed URI, whether the link
 * uses the f95 scheme, and an anchor taken from the host.
 */
package de.galdabex.f95.notification.types

import java.net.URI
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class NavigationNotification(
    override val common: CommonNotificationData,
    val url: String,
) : FortunaNotification() {

    override val groupName: String
        get() = "all"

    /**
     * Recomputed on every read and left out of the parcel; a malformed url makes URI.create throw,
     * and that yields null.
     */
    @IgnoredOnParcel
    val uri: URI?
        get() = try {
            URI.create(url)
        } catch (e: Exception) {
            null
        }

    @IgnoredOnParcel
    val isInternalLink: Boolean
        get() = uri?.scheme == "f95"

    @IgnoredOnParcel
    val anchor: String?
        get() = if (isInternalLink) {
            uri?.host
        } else null

}
