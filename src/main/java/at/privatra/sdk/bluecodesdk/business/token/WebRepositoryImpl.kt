/*
 * Resolves the web address for each WebPageType, either from values the page type carries or by
 * asking BCTokenManager through awaitCallback. getUrl gives the main page address and turns failed
 * or missing lookups into BCUiInvalidUrlError, while getOverlayUrl gives an optional overlay
 * address and returns null when there is none. currentCardId is exposed as shared state, but
 * nothing here emits to it.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.business.models.BCUiInvalidUrlError
import at.privatra.sdk.bluecodesdk.business.models.WebPageType
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeActivities
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeCardOverlay
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeContinueOnboarding
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeCustomVasWebView
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeCustomWebView
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeECommercePaymentResult
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeMenu
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeMerchants
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeOnboarding
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypePaymentResult
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeQRCodeResult
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeSuspended
import at.privatra.sdk.bluecodesdk.business.models.WebPageTypeVas
import at.privatra.sdk.bluecodesdk.business.models.WebPaymentResultType
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.utils.coroutines.awaitCallback
import at.privatra.sdk.token.BCCard
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.BCTokenSDKLockedException
import at.privatra.sdk.token.BCTutorial

import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow

import timber.log.Timber

class WebRepositoryImpl(
    private val tokenManager: BCTokenManager,
    private val providerRepository: ProviderRepository,
) : WebRepository, KoinComponent {
    /**
     * With no replay and no buffer, a value emitted while nobody collects is dropped, and
     * collectors only see values emitted after they start.
     */
    override val currentCardId = MutableSharedFlow<String>()

    // Retries once after a short delay when the token SDK is locked.
    private suspend fun vasUrl(retry: Boolean): String {
        try {
            return awaitCallback { tokenManager.getBottomSheetWebViewUrl(it) }
        } catch (e: Exception) {
            Timber.e(e, "Failed to load vas url.")
            // Only a locked error on the first attempt is retried: it waits 250 ms and calls
            // vasUrl(false), whose failure of any kind ends in BCUiInvalidUrlError, so at most two
            // lookups run.
            if (e is BCTokenSDKLockedException && retry) {
                Timber.d("Retry loading vas url.")
                delay(250)
                return vasUrl(false)
            }
            throw BCUiInvalidUrlError
        }
    }

    /**
     * These lookups swap any exception for BCUiInvalidUrlError and drop the original cause without
     * logging it.
     */
    private suspend fun merchantsUrl(): String = try {
        awaitCallback(tokenManager::requestDiscoverViewUrl)
    } catch (e: Exception) {
        throw BCUiInvalidUrlError
    }

    private suspend fun newCardUrl(): String = try {
        awaitCallback(tokenManager::getNewCardUrl)
    } catch (e: Exception) {
        throw BCUiInvalidUrlError
    }

    private suspend fun vasPaymentSuccessUrl(): String = try {
        awaitCallback(tokenManager::requestVasPaymentSuccessUrl)
    } catch (e: Exception) {
        throw BCUiInvalidUrlError
    }

    private suspend fun timelineUrl(): String = try {
        awaitCallback(tokenManager::requestTimelineViewUrl)
    } catch (e: Exception) {
        throw BCUiInvalidUrlError
    }

    /**
     * Failure yields null instead of an error: an exception while awaiting, a result that is not a
     * BCTutorial (the cast throws inside the try), or missing pages, primary button or url.
     */
    private suspend fun onboardingTutorialUrl(): String? = try {
        awaitCallback(tokenManager::requestTutorial) as BCTutorial
    } catch (e: Exception) {
        null
    }?.pages?.firstOrNull()?.primaryButton?.url

    /**
     * Only onboarding, e-commerce payment results and bottom-sheet QR results can get an address;
     * every other page type gets null.
     */
    override suspend fun getOverlayUrl(pageType: WebPageType): String? = when (pageType) {
        is WebPageTypeOnboarding -> {
            onboardingTutorialUrl()
        }
        is WebPageTypeECommercePaymentResult -> {
            with(pageType.paymentData) {
                when (pageType.paymentResultType) {
                    WebPaymentResultType.SUCCESS -> xSuccess
                    WebPaymentResultType.ERROR -> xError
                    WebPaymentResultType.CANCEL -> xCancel
                }
            }
        }
        is WebPageTypeQRCodeResult -> {
            // In the bottom sheet the QR url becomes the overlay while getUrl loads the VAS page
            // underneath; otherwise getUrl shows the QR url itself.
            if (pageType.openInBottomSheet) {
                pageType.url
            } else {
                null
            }
        }
        else -> null
    }

    /**
     * With no else branch the when must cover every WebPageType subtype, so a new subtype needs a
     * branch here.
     */
    override suspend fun getUrl(pageType: WebPageType): String = when (pageType) {
        is WebPageTypeVas -> {
            vasUrl(true)
        }
        is WebPageTypeMerchants -> {
            merchantsUrl()
        }
        is WebPageTypeActivities -> {
            timelineUrl()
        }
        is WebPageTypePaymentResult -> {
            vasPaymentSuccessUrl()
        }
        is WebPageTypeOnboarding -> {
            // The parameter is appended as raw text with no separator; with no custom provider or
            // a null parameter the new-card address is returned unchanged.
            newCardUrl() + (providerRepository.getCustomOnboardingProvider()?.customOnboardingUrlParam ?: "")
        }
        is WebPageTypeContinueOnboarding -> {
            cardOnboardingPortalUrl(pageType.cardReference)
        }
        is WebPageTypeSuspended -> {
            // Any default locale whose language is German, with or without a country or variant,
            // gets the German page; every other default locale gets the English page.
            if (Locale.getDefault().language == Locale.GERMAN.language) {
                "https://wallet.example/de/hilfe/app/konto-nicht-verfuegbar/"
            } else {
                "https://wallet.example/en/help/app/account-not-available/"
            }
        }
        is WebPageTypeMenu -> {
            pageType.menuItem.menuItemUrl ?: throw BCUiInvalidUrlError
        }
        is WebPageTypeCardOverlay -> {
            pageType.cardOverlayButton.url ?: throw BCUiInvalidUrlError
        }
        is WebPageTypeECommercePaymentResult -> {
            // The outcome-specific address comes from getOverlayUrl; the main page is the same
            // success page PaymentResult gets.
            vasPaymentSuccessUrl()
        }
        is WebPageTypeQRCodeResult -> {
            if (pageType.openInBottomSheet) {
                vasUrl(true)
            } else {
                pageType.url
            }
        }
        is WebPageTypeCustomWebView -> {
            pageType.url
        }
        is WebPageTypeCustomVasWebView -> {
            pageType.url
        }
    }

    // Falls back to the card returned synchronously by getCardDetail when the callback yields nothing usable.
    private suspend fun cardOnboardingPortalUrl(cardReference: String): String {
        // Invoking the request stores the card getCardDetail returns directly in request.card,
        // which serves as the fallback below.
        val request = CardDetailRequest(tokenManager, cardReference)
        val card = try {
            awaitCallback(request) as BCCard
        } catch (e: Exception) {
            null
        }
        // A card whose onboardingPortalUrl is null counts as missing, so the direct card or else
        // BCUiInvalidUrlError takes over.
        return card?.onboardingPortalUrl ?: request.card?.onboardingPortalUrl ?: throw BCUiInvalidUrlError
    }
}
