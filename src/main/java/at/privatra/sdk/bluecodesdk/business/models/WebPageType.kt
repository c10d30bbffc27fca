/*
 * Models the pages the SDK's web view can open as a sealed hierarchy, so a when over WebPageType
 * can be exhaustive. Fixed pages are single objects. Pages that need input carry it: a card
 * reference, a menu item, an overlay button, payment data with its result, or a raw URL.
 */
package at.privatra.sdk.bluecodesdk.business.models

import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.token.BCOverlayButton

/**
 * A web page the SDK opens; WebRepository finds its URL.
 */
sealed class WebPageType

object WebPageTypeVas : WebPageType()

object WebPageTypeMerchants : WebPageType()

object WebPageTypeActivities : WebPageType()

object WebPageTypePaymentResult : WebPageType()

object WebPageTypeOnboarding : WebPageType()

object WebPageTypeSuspended : WebPageType()

class WebPageTypeContinueOnboarding(val cardReference: String) : WebPageType()

class WebPageTypeMenu(val menuItem: BCCardMenuSectionItem) : WebPageType()

class WebPageTypeCardOverlay(val cardOverlayButton: BCOverlayButton) : WebPageType()

class WebPageTypeECommercePaymentResult(val paymentData: MCommerceData, val paymentResultType: WebPaymentResultType) : WebPageType()

class WebPageTypeQRCodeResult(val url: String, val openInBottomSheet: Boolean) : WebPageType()

class WebPageTypeCustomWebView(val url: String) : WebPageType()

class WebPageTypeCustomVasWebView(val url: String) : WebPageType()
