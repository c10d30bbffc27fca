/*
 * Lists the 35 tracking event types that arrive as JSON strings and that toBCUiTrackingEvent turns
 * into public events. Each constant carries its wire string twice. Gson matches the
 * @SerializedName value when it reads or writes the enum. The serializedName property exposes the
 * same string directly to code.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

/**
 * For every constant, the constructor argument and the annotation hold equal strings. Changing one
 * without the other makes serializedName disagree with what Gson produces and accepts. A new
 * constant also needs a branch in toBCUiTrackingEvent.
 */
enum class TrackingEventTypesDto(val serializedName: String) {
    @SerializedName("walletGenerated")
    WALLET_GENERATED("walletGenerated"),

    @SerializedName("onboardingStarted")
    ONBOARDING_STARTED("onboardingStarted"),

    @SerializedName("onboardingCompleted")
    ONBOARDING_COMPLETED("onboardingCompleted"),

    @SerializedName("onHasOnboardedCards")
    ON_HAS_ONBOARDED_CARDS("onHasOnboardedCards"),

    @SerializedName("onUnlockSuccessful")
    ON_UNLOCK_SUCCESSFUL("onUnlockSuccessful"),

    @SerializedName("onUnlockFailed")
    ON_UNLOCK_FAILED("onUnlockFailed"),

    @SerializedName("onRequireAuthentication")
    ON_REQUIRE_AUTHENTICATION("onRequireAuthentication"),

    /**
     * This constant and DID_FINISH_LOADING use wire strings without the on prefix, like the first
     * three and the payment-related types. So wire strings cannot be derived from constant names
     * by one fixed rule.
     */
    @SerializedName("isLoading")
    IS_LOADING("isLoading"),

    @SerializedName("didFinishLoading")
    DID_FINISH_LOADING("didFinishLoading"),

    /**
     * The wire string qrCodeScanned splits its words differently from the constant name, which is
     * another case where the string has to be copied exactly rather than converted from the name.
     */
    @SerializedName("qrCodeScanned")
    QRCODE_SCANNED("qrCodeScanned"),

    @SerializedName("confirmPayment")
    CONFIRM_PAYMENT("confirmPayment"),

    @SerializedName("confirmMerchantTokenRequest")
    CONFIRM_MERCHANT_TOKEN_REQUEST("confirmMerchantTokenRequest"),

    @SerializedName("merchantTokenStateUpdated")
    MERCHANT_TOKEN_STATE_UPDATED("merchantTokenStateUpdated"),

    @SerializedName("paymentSuccessful")
    PAYMENT_SUCCESSFUL("paymentSuccessful"),

    @SerializedName("paymentFailed")
    PAYMENT_FAILED("paymentFailed"),

    @SerializedName("onLastCardDeleted")
    ON_LAST_CARD_DELETED("onLastCardDeleted"),

    @SerializedName("onSdkReset")
    ON_SDK_RESET("onSdkReset"),

    @SerializedName("onSettingsWillClose")
    ON_SETTINGS_WILL_CLOSE("onSettingsWillClose"),

    @SerializedName("onSettingsDidClose")
    ON_SETTINGS_DID_CLOSE("onSettingsDidClose"),

    @SerializedName("onCantPay")
    ON_CANT_PAY("onCantPay"),

    @SerializedName("onWalletGenerationFailed")
    ON_WALLET_GENERATION_FAILED("onWalletGenerationFailed"),

    @SerializedName("onWelcomeViewContinue")
    ON_WELCOME_VIEW_CONTINUE("onWelcomeViewContinue"),

    @SerializedName("onLegalViewAccepted")
    ON_LEGAL_VIEW_ACCEPTED("onLegalViewAccepted"),

    @SerializedName("onSettingsWillOpen")
    ON_SETTINGS_WILL_OPEN("onSettingsWillOpen"),

    @SerializedName("onSettingsDidOpen")
    ON_SETTINGS_DID_OPEN("onSettingsDidOpen"),

    @SerializedName("onMountCustomLayoutComponents")
    ON_MOUNT_CUSTOM_LAYOUT_COMPONENTS("onMountCustomLayoutComponents"),

    @SerializedName("onUnmountCustomLayoutComponents")
    ON_UNMOUNT_CUSTOM_LAYOUT_COMPONENTS("onUnmountCustomLayoutComponents"),

    @SerializedName("onShowCustomLayoutComponents")
    ON_SHOW_CUSTOM_LAYOUT_COMPONENTS("onShowCustomLayoutComponents"),

    @SerializedName("onHideCustomLayoutComponents")
    ON_HIDE_CUSTOM_LAYOUT_COMPONENTS("onHideCustomLayoutComponents"),

    /**
     * Offline is declared before online. Because toBCUiTrackingEvent matches by value, this order
     * affects only each constant's ordinal and its position in entries and values().
     */
    @SerializedName("onNetworkConnectionIsOffline")
    ON_NETWORK_CONNECTION_IS_OFFLINE("onNetworkConnectionIsOffline"),

    @SerializedName("onNetworkConnectionIsOnline")
    ON_NETWORK_CONNECTION_IS_ONLINE("onNetworkConnectionIsOnline"),

    @SerializedName("onOnboardingWillClose")
    ON_ONBOARDING_WILL_CLOSE("onOnboardingWillClose"),

    @SerializedName("onOnboardingDidClose")
    ON_ONBOARDING_DID_CLOSE("onOnboardingDidClose"),

    @SerializedName("onPrivatraExpired")
    ON_PRIVATRA_EXPIRED("onPrivatraExpired"),

    /**
     * This constant is chosen only when the incoming string is exactly unknownTrackingEventType,
     * and toBCUiTrackingEvent turns it into null.
     */
    @SerializedName("unknownTrackingEventType")
    UNKNOWN_TRACKING_EVENT_TYPE("unknownTrackingEventType")
}
