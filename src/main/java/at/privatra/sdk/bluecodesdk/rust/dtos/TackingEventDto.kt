/*
 * Converts a tracking event received as a DTO into the public BCUiTrackingEvent model through one
 * extension function. The function switches on the DTO's eventType. It returns a fixed event,
 * named without a constructor call, for most types. For seven types (onboarding completed, QR code
 * scanned, payment confirmation, merchant-token request and state update, payment success and
 * failure) it builds a new event that carries the DTO's contractId. It returns null for the
 * unknown type. Only eventType and contractId are read from the DTO, and the function holds no
 * state of its own, so callers may invoke it in any order and as often as they like.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEvent
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnPrivatraExpired
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnCantPay
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnConfirmMerchantTokenRequest
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnConfirmPayment
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnDidFinishLoading
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnHasOnboardedCards
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnHideCustomLayoutComponents
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnIsLoading
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnLastCardDeleted
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnLegalViewAccepted
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnMerchantTokenStateUpdated
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnMountCustomLayoutComponents
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnNetworkConnectionIsOffline
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnNetworkConnectionIsOnline
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnOnboardingCompleted
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnOnboardingDidClose
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnOnboardingStarted
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnOnboardingWillClose
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnPaymentFailed
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnPaymentSuccessful
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnQrCodeScanned
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnRequireAuthentication
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnSdkReset
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnSettingsDidClose
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnSettingsDidOpen
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnSettingsWillClose
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnSettingsWillOpen
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnShowCustomLayoutComponents
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnUnlockFailed
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnUnlockSuccessful
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnUnmountCustomLayoutComponents
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnWalletGenerated
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnWalletGenerationFailed
import at.privatra.sdk.bluecodesdk.public_.models.BCUiTrackingEventOnWelcomeViewContinue

/**
 * Returns null only for UNKNOWN_TRACKING_EVENT_TYPE; each of the other 34 enum constants yields a
 * non-null event, so a null result means the DTO carried that unknown type. Example: a DTO with
 * eventType PAYMENT_FAILED and contractId "c1" yields BCUiTrackingEventOnPaymentFailed("c1").
 */
fun TrackingEventDto.toBCUiTrackingEvent(): BCUiTrackingEvent? {
    // The when is used as an expression and has no else branch, so it compiles only while it lists
    // every TrackingEventTypesDto constant; adding a constant to that enum requires a matching
    // branch here. Branch order has no effect, since each constant matches exactly one branch.
    return when(this.eventType) {
        // Types without a payload map to a bare type name used as a value, so nothing from the DTO
        // besides its type reaches the caller for these events.
        TrackingEventTypesDto.WALLET_GENERATED -> BCUiTrackingEventOnWalletGenerated
        TrackingEventTypesDto.ONBOARDING_STARTED -> BCUiTrackingEventOnOnboardingStarted
        // The first of the seven branches that forward this.contractId. The value is passed
        // straight to the event's constructor with no check or conversion here.
        TrackingEventTypesDto.ONBOARDING_COMPLETED -> BCUiTrackingEventOnOnboardingCompleted(this.contractId)
        TrackingEventTypesDto.ON_HAS_ONBOARDED_CARDS -> BCUiTrackingEventOnHasOnboardedCards
        TrackingEventTypesDto.ON_UNLOCK_SUCCESSFUL -> BCUiTrackingEventOnUnlockSuccessful
        TrackingEventTypesDto.ON_UNLOCK_FAILED -> BCUiTrackingEventOnUnlockFailed
        TrackingEventTypesDto.ON_REQUIRE_AUTHENTICATION -> BCUiTrackingEventOnRequireAuthentication
        TrackingEventTypesDto.IS_LOADING -> BCUiTrackingEventOnIsLoading
        TrackingEventTypesDto.DID_FINISH_LOADING -> BCUiTrackingEventOnDidFinishLoading
        // This branch and the next five also forward contractId, covering the QR scan, payment
        // confirmation, merchant-token request and state update, and the payment outcome.
        TrackingEventTypesDto.QRCODE_SCANNED -> BCUiTrackingEventOnQrCodeScanned(this.contractId)
        TrackingEventTypesDto.CONFIRM_PAYMENT -> BCUiTrackingEventOnConfirmPayment(this.contractId)
        TrackingEventTypesDto.CONFIRM_MERCHANT_TOKEN_REQUEST -> BCUiTrackingEventOnConfirmMerchantTokenRequest(this.contractId)
        TrackingEventTypesDto.MERCHANT_TOKEN_STATE_UPDATED -> BCUiTrackingEventOnMerchantTokenStateUpdated(this.contractId)
        TrackingEventTypesDto.PAYMENT_SUCCESSFUL -> BCUiTrackingEventOnPaymentSuccessful(this.contractId)
        TrackingEventTypesDto.PAYMENT_FAILED -> BCUiTrackingEventOnPaymentFailed(this.contractId)
        // From here to the last branch, no event takes contractId, so it is dropped for these
        // types even when the DTO holds one.
        TrackingEventTypesDto.ON_LAST_CARD_DELETED -> BCUiTrackingEventOnLastCardDeleted
        TrackingEventTypesDto.ON_SDK_RESET -> BCUiTrackingEventOnSdkReset
        TrackingEventTypesDto.ON_SETTINGS_WILL_CLOSE -> BCUiTrackingEventOnSettingsWillClose
        TrackingEventTypesDto.ON_SETTINGS_DID_CLOSE -> BCUiTrackingEventOnSettingsDidClose
        TrackingEventTypesDto.ON_CANT_PAY -> BCUiTrackingEventOnCantPay
        TrackingEventTypesDto.ON_WALLET_GENERATION_FAILED -> BCUiTrackingEventOnWalletGenerationFailed
        TrackingEventTypesDto.ON_WELCOME_VIEW_CONTINUE -> BCUiTrackingEventOnWelcomeViewContinue
        TrackingEventTypesDto.ON_LEGAL_VIEW_ACCEPTED -> BCUiTrackingEventOnLegalViewAccepted
        TrackingEventTypesDto.ON_SETTINGS_WILL_OPEN -> BCUiTrackingEventOnSettingsWillOpen
        TrackingEventTypesDto.ON_SETTINGS_DID_OPEN -> BCUiTrackingEventOnSettingsDidOpen
        TrackingEventTypesDto.ON_MOUNT_CUSTOM_LAYOUT_COMPONENTS -> BCUiTrackingEventOnMountCustomLayoutComponents
        TrackingEventTypesDto.ON_UNMOUNT_CUSTOM_LAYOUT_COMPONENTS -> BCUiTrackingEventOnUnmountCustomLayoutComponents
        TrackingEventTypesDto.ON_SHOW_CUSTOM_LAYOUT_COMPONENTS -> BCUiTrackingEventOnShowCustomLayoutComponents
        TrackingEventTypesDto.ON_HIDE_CUSTOM_LAYOUT_COMPONENTS -> BCUiTrackingEventOnHideCustomLayoutComponents
        // Online and offline are matched by value, so listing them in the opposite order to their
        // declaration in the enum changes nothing.
        TrackingEventTypesDto.ON_NETWORK_CONNECTION_IS_ONLINE -> BCUiTrackingEventOnNetworkConnectionIsOnline
        TrackingEventTypesDto.ON_NETWORK_CONNECTION_IS_OFFLINE -> BCUiTrackingEventOnNetworkConnectionIsOffline
        TrackingEventTypesDto.ON_ONBOARDING_WILL_CLOSE -> BCUiTrackingEventOnOnboardingWillClose
        TrackingEventTypesDto.ON_ONBOARDING_DID_CLOSE -> BCUiTrackingEventOnOnboardingDidClose
        TrackingEventTypesDto.ON_PRIVATRA_EXPIRED -> BCUiTrackingEventOnPrivatraExpired
        // This is the only branch that yields null, so callers must handle a missing event instead
        // of assuming every DTO produces one.
        TrackingEventTypesDto.UNKNOWN_TRACKING_EVENT_TYPE -> null
    }
}
