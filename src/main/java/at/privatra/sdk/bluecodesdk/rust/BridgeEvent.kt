/*
 * Converts an integer event code and a string payload into one typed event from a closed set.
 * `BridgeEvent` fixes a numeric code for each kind of event, and its companion `valueOf` performs
 * the reverse lookup. Events that carry data either keep the raw string, parse it as a strict
 * boolean, or decode it from JSON into a DTO through `fromJsonToClass`. When decoding fails, the
 * result becomes `UnknownEvent` holding the untouched payload, so callers never get a half-built
 * event. Because the class is sealed, callers can branch over every kind with an exhaustive
 * `when`.
 */
package at.privatra.sdk.bluecodesdk.rust

import at.privatra.sdk.bluecodesdk.rust.dtos.ApproveVendingMachinePaymentDto
import at.privatra.sdk.bluecodesdk.rust.dtos.BluebuyDeviceDto
import at.privatra.sdk.bluecodesdk.rust.dtos.ComponentLayoutSizeDto
import at.privatra.sdk.bluecodesdk.rust.dtos.CustomLayoutComponentDto
import at.privatra.sdk.bluecodesdk.rust.dtos.CustomMenuSectionItemDto
import at.privatra.sdk.bluecodesdk.rust.dtos.LocalPushNotificationDto
import at.privatra.sdk.bluecodesdk.rust.dtos.MerchantTokenApprovedDto
import at.privatra.sdk.bluecodesdk.rust.dtos.MerchantTokenCanceledDto
import at.privatra.sdk.bluecodesdk.rust.dtos.NativeUiTranslationProviderDto
import at.privatra.sdk.bluecodesdk.rust.dtos.OpenBottomSheetDto
import at.privatra.sdk.bluecodesdk.rust.dtos.PaymentCancelDto
import at.privatra.sdk.bluecodesdk.rust.dtos.PaymentConfirmationDto
import at.privatra.sdk.bluecodesdk.rust.dtos.PermissionRequestDto
import at.privatra.sdk.bluecodesdk.rust.dtos.ScannedQRCodeDto
import at.privatra.sdk.bluecodesdk.rust.dtos.SetVasDragHandlerHeightDto
import at.privatra.sdk.bluecodesdk.rust.dtos.SetVasFullscreenDto
import at.privatra.sdk.bluecodesdk.rust.dtos.SetupNewPinDto
import at.privatra.sdk.bluecodesdk.rust.dtos.SetupPinDto
import at.privatra.sdk.bluecodesdk.rust.dtos.TrackingEventDto
import at.privatra.sdk.bluecodesdk.rust.dtos.TrackingEventTypesDto
import at.privatra.sdk.bluecodesdk.rust.dtos.VendingMachineProductDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.fromJsonToClass

import timber.log.Timber

/**
 * `value` is the same number `valueOf` matches for that event. For every branch that succeeds, the
 * returned event's `value` equals the input `type`: code 13 yields `PaymentApproved` with `value`
 * 13. A failed decode, or an unmatched code, yields `UnknownEvent`, whose `value` is 1 whatever
 * the input was. When adding an event, keep the code here and the branch in `valueOf` identical.
 */
internal sealed class BridgeEvent(val value: Int) {
    /**
     * Holds the raw payload string with no parsing. Code 0 is always mapped here, whatever the
     * payload contains.
     */
    class Error(val payload: String) : BridgeEvent(0)
    /**
     * Serves three cases: the sender's own code 1, every code without a branch, and every JSON
     * decode that throws. In all three, `payload` is the original string, so a handler can still
     * log or inspect it.
     */
    class UnknownEvent(val payload: String) : BridgeEvent(1)
    class SetDebugState(val payload: String) : BridgeEvent(2)
    /**
     * Payload-free kinds are singleton objects. `valueOf` ignores the payload for them and returns
     * the same instance every time, so they compare equal by identity.
     */
    object GetDebugState : BridgeEvent(3)
    /**
     * Built from the decoded `SetupPinDto` fields rather than holding the DTO, so the handler
     * receives plain values.
     */
    class SetupPin(val pin: String, val enableBiometrics: Boolean) : BridgeEvent(4)
    class EnterPin(val payload: String) : BridgeEvent(5)
    object RequestOfflineCards : BridgeEvent(6)
    object RequestOnlineCards : BridgeEvent(7)
    class OpenBottomSheet(val payload: OpenBottomSheetDto) : BridgeEvent(8)
    object CloseBottomSheet : BridgeEvent(9)
    object ResetPrivatra : BridgeEvent(10)
    object RequestTutorialData : BridgeEvent(11)
    class ProcessQrCode(val payload: ScannedQRCodeDto) : BridgeEvent(12)
    class PaymentApproved(val payload: PaymentConfirmationDto) : BridgeEvent(13)
    class PaymentCanceled(val payload: PaymentCancelDto) : BridgeEvent(14)
    object RequestSettings : BridgeEvent(15)
    class SaveCurrentCardIndex(val payload: String) : BridgeEvent(16)
    object MountVasWebView : BridgeEvent(17)
    object UnmountVasWebView : BridgeEvent(18)
    object HideVasWebView : BridgeEvent(19)
    object ShowVasWebView : BridgeEvent(20)
    object EstablishedEventSubscriptions : BridgeEvent(21)
    class SetComponentLayoutSize(val payload: ComponentLayoutSizeDto) : BridgeEvent(22)
    /**
     * Codes 23 to 26 and 30 hold a real Boolean. It comes from the payload text via
     * `toBooleanStrict` in `valueOf`.
     */
    class ShouldEnableSound(val payload: Boolean) : BridgeEvent(23)
    class ShouldEnableVibration(val payload: Boolean) : BridgeEvent(24)
    class ShouldEnableFaceId(val payload: Boolean) : BridgeEvent(25)
    class ShouldEnableTouchId(val payload: Boolean) : BridgeEvent(26)
    object AcceptLegalAgreement : BridgeEvent(27)
    object RequestNetworkConnectivityType : BridgeEvent(28)
    class OpenExternalBrowser(val externalUrl: String) : BridgeEvent(29)
    class CanPayResult(val payload: Boolean) : BridgeEvent(30)
    class RemoveCard(val cardId: String) : BridgeEvent(31)
    object RequestPinChange : BridgeEvent(32)
    /**
     * Unlike the other switch-style events, this payload stays a String and is not parsed as a
     * boolean.
     */
    class ShouldEnableBiometrics(val payload: String) : BridgeEvent(33)
    class RequestActionAuthorization(val payload: String) : BridgeEvent(34)
    object UnlockWithBiometrics : BridgeEvent(35)
    /**
     * The code jumps from 35 to 37. No event declares 36, so `valueOf` sends 36 to `UnknownEvent`.
     */
    class SetNativeUiTranslationProvider(val payload: NativeUiTranslationProviderDto) :
        BridgeEvent(37)
    /**
     * Like `SetupPin`, this unpacks the two PIN strings from `SetupNewPinDto` instead of keeping
     * the DTO.
     */
    class SetNewPin(val oldPin: String, val newPin: String) : BridgeEvent(38)
    class MerchantTokenApproved(val payload: MerchantTokenApprovedDto) : BridgeEvent(39)
    class MerchantTokenCanceled(val payload: MerchantTokenCanceledDto) : BridgeEvent(40)
    /**
     * No event declares codes 41 to 43. `valueOf` routes them to `UnknownEvent` through its `else`
     * branch.
     */
    object RequestLockSdk : BridgeEvent(44)
    object StartScanForVendingMachine : BridgeEvent(45)
    object StopScanForVendingMachine : BridgeEvent(46)
    class ConnectToVendingMachine(val payload: BluebuyDeviceDto) : BridgeEvent(47)
    object DisconnectFromVendingMachine : BridgeEvent(48)
    class DidSelectProductFromVendingMachine(val payload: VendingMachineProductDto) :
        BridgeEvent(49)
    object CancelVendingMachinePayment : BridgeEvent(50)
    class ApproveVendingMachinePayment(val payload: ApproveVendingMachinePaymentDto) :
        BridgeEvent(51)
    object BluebuyDidStart : BridgeEvent(52)
    class SendTrackingEvent(val payload: TrackingEventDto) : BridgeEvent(53)
    class RequestPermission(val payload: PermissionRequestDto) : BridgeEvent(54)
    class CustomSettingsItemClicked(val payload: CustomMenuSectionItemDto) : BridgeEvent(55)
    class SendLocalPushNotification(val payload: LocalPushNotificationDto) : BridgeEvent(56)
    object PinViewDidMount : BridgeEvent(57)
    class MountCustomLayoutComponent(val payload: CustomLayoutComponentDto) : BridgeEvent(58)
    class UnmountCustomLayoutComponent(val payload: CustomLayoutComponentDto) : BridgeEvent(59)
    class ShowCustomLayoutComponent(val payload: CustomLayoutComponentDto) : BridgeEvent(60)
    class HideCustomLayoutComponent(val payload: CustomLayoutComponentDto) : BridgeEvent(61)
    object SdkReload : BridgeEvent(62)
    class SetVasFullscreen(val payload: Boolean) : BridgeEvent(63)
    /**
     * Taken from `SetVasDragHandlerHeightDto.value`, which `valueOf` decodes from JSON. No range
     * check is applied here.
     */
    class SetVasDragHandlerHeight(val height: Int) : BridgeEvent(64)
    object RequireNewBluecodes : BridgeEvent(65)
    /**
     * The deep-link payload is kept as the raw string, with no JSON decoding.
     */
    class SetVasDeepLink(val payload: String) : BridgeEvent(66)

    companion object {
        // Looks up `type` in a single `when` and returns the matching event. Payload handling
        // depends on the kind: ignored for singleton objects, stored as is for raw-string events,
        // parsed strictly for boolean events, or decoded as JSON. Example: `valueOf(12, json)`
        // decodes `ScannedQRCodeDto` and returns `ProcessQrCode`; if decoding throws, it returns
        // `UnknownEvent(json)`. Any `type` without a branch, including negatives, also returns
        // `UnknownEvent`.
        fun valueOf(type: Int, payload: String): BridgeEvent {
            return when (type) {
                0 -> Error(payload)
                1 -> UnknownEvent(payload)
                2 -> SetDebugState(payload)
                3 -> GetDebugState
                // Every JSON branch shares this pattern. Any `Exception` thrown while decoding or
                // building the event is caught inside the branch, so one malformed payload
                // produces `UnknownEvent` instead of escaping `valueOf`.
                4 -> {
                    try {
                        val setupPinDto = fromJsonToClass(payload, SetupPinDto::class.java)
                        SetupPin(setupPinDto.pin, setupPinDto.enableBiometrics)
                    } catch (e: Exception) {
                        // The error log names only the DTO. It records neither the exception nor
                        // the payload, so the payload is available afterwards only through the
                        // returned `UnknownEvent`.
                        Timber.e("Failed to decode SetupPinDto.")
                        UnknownEvent(payload)
                    }
                }
                5 -> EnterPin(payload)
                6 -> RequestOfflineCards
                7 -> RequestOnlineCards
                // Decodes the whole payload as an `OpenBottomSheetDto` and wraps it unchanged. A
                // failure follows the same catch-and-fallback path as the other JSON branches.
                8 -> {
                    try {
                        val openBottomSheetDto =
                            fromJsonToClass(payload, OpenBottomSheetDto::class.java)
                        OpenBottomSheet(openBottomSheetDto)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode OpenBottomSheetDto.")
                        UnknownEvent(payload)
                    }

                }
                9 -> CloseBottomSheet
                10 -> ResetPrivatra
                11 -> RequestTutorialData
                12 -> {
                    try {
                        val scannedQrCode = fromJsonToClass(payload, ScannedQRCodeDto::class.java)
                        ProcessQrCode(scannedQrCode)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode ScannedQRCodeDto.")
                        UnknownEvent(payload)
                    }
                }
                13 -> {
                    try {
                        val paymentConfirmation =
                            fromJsonToClass(payload, PaymentConfirmationDto::class.java)
                        PaymentApproved(paymentConfirmation)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode PaymentConfirmationDto.")
                        UnknownEvent(payload)
                    }
                }
                14 -> {
                    try {
                        val paymentCancel =
                            fromJsonToClass(payload, PaymentCancelDto::class.java)
                        PaymentCanceled(paymentCancel)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode PaymentCancelDto.")
                        UnknownEvent(payload)
                    }
                }
                15 -> RequestSettings
                // Kept as a string. Nothing here checks that the payload is numeric.
                16 -> SaveCurrentCardIndex(payload)
                17 -> MountVasWebView
                18 -> UnmountVasWebView
                19 -> HideVasWebView
                20 -> ShowVasWebView
                21 -> EstablishedEventSubscriptions
                22 -> {
                    try {
                        val componentLayoutSizeDto =
                            fromJsonToClass(payload, ComponentLayoutSizeDto::class.java)
                        SetComponentLayoutSize(componentLayoutSizeDto)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode ComponentLayoutSizeDto.")
                        UnknownEvent(payload)
                    }
                }
                // `toBooleanStrict` accepts only the exact texts "true" and "false". Any other
                // text, such as "1" or "TRUE", throws `IllegalArgumentException`. These branches
                // have no try/catch, so that exception leaves `valueOf` and reaches the caller
                // instead of becoming `UnknownEvent`.
                23 -> ShouldEnableSound(payload.toBooleanStrict())
                24 -> ShouldEnableVibration(payload.toBooleanStrict())
                25 -> ShouldEnableFaceId(payload.toBooleanStrict())
                26 -> ShouldEnableTouchId(payload.toBooleanStrict())
                27 -> AcceptLegalAgreement
                28 -> RequestNetworkConnectivityType
                29 -> OpenExternalBrowser(payload)
                // Same strict parsing as codes 23 to 26. Example: "false" gives
                // `CanPayResult(false)`, while an empty payload throws out of `valueOf`.
                30 -> CanPayResult(payload.toBooleanStrict())
                31 -> RemoveCard(payload)
                32 -> RequestPinChange
                // Passed through as raw text. Unlike codes 23 to 26, no boolean parsing happens,
                // so a handler must interpret the string itself.
                33 -> ShouldEnableBiometrics(payload)
                34 -> RequestActionAuthorization(payload)
                35 -> UnlockWithBiometrics
                // 37 is the first code after the gap at 36. Its branch decodes the JSON the same
                // way as the other DTO events.
                37 -> {
                    try {
                        val nativeUiTranslationProviderDto =
                            fromJsonToClass(payload, NativeUiTranslationProviderDto::class.java)
                        SetNativeUiTranslationProvider(nativeUiTranslationProviderDto)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode NativeUiTranslationProviderDto.")
                        UnknownEvent(payload)
                    }
                }
                // Decodes old and new PIN together from one JSON object. If the decode fails,
                // neither PIN reaches the event.
                38 -> {
                    try {
                        val setupNewPinDto = fromJsonToClass(payload, SetupNewPinDto::class.java)
                        SetNewPin(setupNewPinDto.oldPin, setupNewPinDto.newPin)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode SetupNewPinDto.")
                        UnknownEvent(payload)
                    }
                }
                39 -> {
                    try {
                        val merchantTokenApprovedDto =
                            fromJsonToClass(payload, MerchantTokenApprovedDto::class.java)
                        MerchantTokenApproved(merchantTokenApprovedDto)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode MerchantTokenApprovedDto.")
                        UnknownEvent(payload)
                    }
                }
                40 -> {
                    try {
                        val merchantTokenCanceledDto =
                            fromJsonToClass(payload, MerchantTokenCanceledDto::class.java)
                        MerchantTokenCanceled(merchantTokenCanceledDto)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode MerchantTokenCanceledDto.")
                        UnknownEvent(payload)
                    }
                }
                // Codes 41 to 43 have no branch, so matching resumes at 44.
                44 -> RequestLockSdk
                45 -> StartScanForVendingMachine
                46 -> StopScanForVendingMachine
                47 -> {
                    try {
                        val bluebuyDeviceBridgeDto =
                            fromJsonToClass(payload, BluebuyDeviceDto::class.java)
                        ConnectToVendingMachine(bluebuyDeviceBridgeDto)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode BluebuyDeviceDto.")
                        UnknownEvent(payload)
                    }
                }
                48 -> DisconnectFromVendingMachine
                49 -> {
                    try {
                        val bluebuyProductBridgeDto =
                            fromJsonToClass(payload, VendingMachineProductDto::class.java)
                        DidSelectProductFromVendingMachine(bluebuyProductBridgeDto)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode VendingMachineProductDto.")
                        UnknownEvent(payload)
                    }
                }
                50 -> CancelVendingMachinePayment
                51 -> {
                    try {
                        val approveVendingMachinePaymentDto =
                            fromJsonToClass(payload, ApproveVendingMachinePaymentDto::class.java)
                        ApproveVendingMachinePayment(approveVendingMachinePaymentDto)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode ApproveVendingMachinePaymentDto.")
                        UnknownEvent(payload)
                    }
                }
                52 -> BluebuyDidStart
                53 -> {
                    try {
                        // Declared `var` so it can be replaced by the defaulted copy below.
                        var trackingEvent =
                            fromJsonToClass(payload, TrackingEventDto::class.java)
                        // A decoded payload may leave `eventType` null. Replacing it with
                        // `UNKNOWN_TRACKING_EVENT_TYPE` through `copy` means every
                        // `SendTrackingEvent` built here carries a non-null type. All other fields
                        // keep their decoded values.
                        if (trackingEvent.eventType == null) {
                            trackingEvent =
                                trackingEvent.copy(eventType = TrackingEventTypesDto.UNKNOWN_TRACKING_EVENT_TYPE)
                        }
                        SendTrackingEvent(trackingEvent)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode TrackingEventDto.")
                        UnknownEvent(payload)
                    }
                }
                54 -> {
                    try {
                        val permissionRequest =
                            fromJsonToClass(payload, PermissionRequestDto::class.java)
                        RequestPermission(permissionRequest)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode PermissionRequestDto.")
                        UnknownEvent(payload)
                    }
                }
                55 -> {
                    try {
                        val customMenuSectionItemDto =
                            fromJsonToClass(payload, CustomMenuSectionItemDto::class.java)
                        CustomSettingsItemClicked(customMenuSectionItemDto)
                    } catch (e: Exception) {
                        Timber.e("Failed to decode CustomMenuSectionItemDto.")
                        UnknownEvent(payload)
                    }
                }
                56 -> {
                    try {
                        val localPushNotificationDto =
                            fromJsonToClass(payload, LocalPushNotificationDto::class.java)
                        SendLocalPushNotification(localPushNotificationDto)
                    } catch (e: Exception) {
                        // From this branch on, a decode failure is logged at debug level rather
                        // than error level, so it may not appear where the earlier failures do.
                        Timber.d("Failed to decode SendLocalPushNotification")
                        // `return` exits `valueOf` directly. The result is the same `UnknownEvent`
                        // the other branches produce as their `when` value.
                        return UnknownEvent(payload)
                    }
                }
                57 -> PinViewDidMount
                // Codes 58 to 61 all decode the same `CustomLayoutComponentDto` type and differ
                // only in which event wraps it.
                58 -> {
                    try {
                        val customLayoutComponent =
                            fromJsonToClass(payload, CustomLayoutComponentDto::class.java)

                        MountCustomLayoutComponent(customLayoutComponent)
                    } catch (e: Exception) {
                        Timber.d("Failed to decode CustomLayoutComponent")
                        return UnknownEvent(payload)
                    }
                }
                59 -> {
                    try {
                        val customLayoutComponent =
                            fromJsonToClass(payload, CustomLayoutComponentDto::class.java)
                        UnmountCustomLayoutComponent(customLayoutComponent)
                    } catch (e: Exception) {
                        Timber.d("Failed to decode CustomLayoutComponent")
                        return UnknownEvent(payload)
                    }
                }
                60 -> {
                    try {
                        val customLayoutComponent =
                            fromJsonToClass(payload, CustomLayoutComponentDto::class.java)
                        ShowCustomLayoutComponent(customLayoutComponent)
                    } catch (e: Exception) {
                        Timber.d("Failed to decode CustomLayoutComponent")
                        return UnknownEvent(payload)
                    }
                }
                61 -> {
                    try {
                        val customLayoutComponent =
                            fromJsonToClass(payload, CustomLayoutComponentDto::class.java)
                        HideCustomLayoutComponent(customLayoutComponent)

                    } catch (e: Exception) {
                        Timber.d("Failed to decode CustomLayoutComponent")
                        return UnknownEvent(payload)
                    }
                }
                62 -> SdkReload
                63 -> {
                    // Returning the whole `try` expression gives the same result as the plain
                    // branches: the decoded event, or `UnknownEvent` on failure.
                    return try {
                        val dto = fromJsonToClass(payload, SetVasFullscreenDto::class.java)
                        // Only the DTO's `value` field is kept, so the event holds a plain value
                        // rather than the DTO.
                        SetVasFullscreen(dto.value)
                    } catch (e: Exception) {
                        Timber.d("Failed to decode SetVasFullscreen")
                        UnknownEvent(payload)
                    }
                }
                64 -> {
                    return try {
                        val dto = fromJsonToClass(payload, SetVasDragHandlerHeightDto::class.java)
                        // Copies the DTO's `value` into the event's `height`. A decode failure
                        // returns `UnknownEvent(payload)`.
                        SetVasDragHandlerHeight(dto.value)
                    } catch (e: Exception) {
                        Timber.d("Failed to decode SetVasDragHandlerHeight")
                        UnknownEvent(payload)
                    }

                }
                65 -> RequireNewBluecodes
                66 -> {
                    // No try/catch is needed because the payload is stored as is, so this branch
                    // cannot fail on content.
                    SetVasDeepLink(payload)
                }

                else -> {
                    // Covers every code without a branch, such as 36, 41 to 43, values above 66,
                    // and negatives. The payload is kept so the event can still be logged or
                    // inspected.
                    UnknownEvent(payload)
                }
            }
        }
    }
}
