package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.token.BCBarcode
import at.privatra.sdk.token.BCCard
import at.privatra.sdk.token.BCCardState

/**
 * The when has no else branch, so a new BCCardState value will not compile until it is mapped
 * here.
 */
fun BCCardState.toDto(): CardState {
    return when (this) {
        BCCardState.ACTIVE -> CardState.ACTIVE
        BCCardState.DELETED -> CardState.DELETED
        BCCardState.ONBOARDING -> CardState.ONBOARDING
        BCCardState.PREVIEW -> CardState.PREVIEW
        BCCardState.SUSPENDED -> CardState.SUSPENDED
    }
}

/**
 * The card id becomes cardReference, shortCode is exposed as onlineShortCode, and portalUrl as
 * pushTanUrl.
 */
fun BCBarcode.toDto(cardId: String): BarcodeDto {
    return BarcodeDto(
        cardReference = cardId,
        onlineLongCode = this.onlineLongCode,
        onlineShortCode = this.shortCode,
        pushTanUrl = this.portalUrl
    )
}

/**
 * With a null barcode, a placeholder carrying this card's reference and null codes is used, so the
 * barcode field is never null. A null name or onboarding URL becomes "", and the issuer's third
 * and fourth arguments are always null.
 */
fun BCCard.toDto(
    barcode: BarcodeDto?
): CardDto {
    return CardDto(
        reference = this.reference,
        contractId = this.contractId,
        onboardingUrl = this.onboardingPortalUrl ?: "",
        name = this.displayName ?: "",
        logoColor = this.barcodeColor,
        isPrivaTraLogoShown = this.isShowPrivatraLogo,
        cardState = this.state.toDto(),
        issuer = IssuerDto(
            this.name,
            this.country,
            null,
            null,
            this.logoUrl
        ),
        contractOverlay = this.overlay?.toDto(),
        barcode = barcode ?: BarcodeDto(cardReference = this.reference, onlineLongCode = null, onlineShortCode = null, pushTanUrl = null),
        timestamp = this.timeStamp,
    )
}
