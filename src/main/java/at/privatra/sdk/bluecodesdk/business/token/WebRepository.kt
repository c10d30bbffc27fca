package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.business.models.WebPageType
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Finds the URLs of the SDK's web pages, and tells the VAS page which card is shown.
 */
interface WebRepository {
    val currentCardId: MutableSharedFlow<String>

    suspend fun getUrl(pageType: WebPageType): String

    suspend fun getOverlayUrl(pageType: WebPageType): String?
}
