package at.privatra.sdk.bluecodesdk.rust.dtos

import android.content.Context
import at.privatra.sdk.bluecodesdk.presentation.extensions.isDarkMode
import at.privatra.sdk.bluecodesdk.rust.extenstions.encodeImageAtUrlToBase64
import at.privatra.sdk.token.BCCardMenu
import at.privatra.sdk.token.BCCardMenuSection
import at.privatra.sdk.token.BCCardMenuSectionItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Returns a [CardMenuDto] build from the current [BCCardMenu].
 *
 * @param context Context used to determine dark/light mode and access resources.
 */
internal suspend fun BCCardMenu.toDto(context: Context): CardMenuDto =
    CardMenuDto(
        walletSection = walletSection?.toDto(context),
        cardMenuSections = cardSection?.map { it.toDto(context) }
    )

/**
 * Returns a [CardMenuSectionDto] build from the current [BCCardMenuSection].
 *
 * @param context Context used to determine dark/light mode and access resources.
 */
internal suspend fun BCCardMenuSection.toDto(context: Context): CardMenuSectionDto {
    // A null uniqueId becomes an empty sectionId and null items become an empty list. This differs
    // from the card menu, where a null walletSection or cardSection stays null.
    return CardMenuSectionDto(
        sectionId = this.uniqueId ?: "",
        displayName = this.displayName,
        logoUrl = this.iconUrl,
        sectionItems = this.items?.map { it.toDto(context) } ?: emptyList()
    )
}

/**
 * Returns a [CardMenuSectionItemDto] build from the current [BCCardMenuSectionItem].
 *
 * @param context Context used to determine dark/light mode and access resources.
 */
internal suspend fun BCCardMenuSectionItem.toDto(context: Context): CardMenuSectionItemDto =
    withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher because the icon is loaded from a URL and base64-encoded. The
        // dark or light icon URL is chosen from the context at call time. faceTecUrl is always
        // null here.
        return@withContext CardMenuSectionItemDto(
            itemId = this@toDto.itemId,
            displayName = this@toDto.displayTitle,
            subtitle = this@toDto.displayMessage,
            faceTecUrl = null,
            defaultIcon = context.encodeImageAtUrlToBase64(
                if (context.isDarkMode()) this@toDto.iconDarkModeUrl else this@toDto.iconUrl
            ),
            itemUrl = this@toDto.menuItemUrl,
            precheckEnabled = this@toDto.toggleEnabled
        )
    }
