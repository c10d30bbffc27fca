/*
 * Defines the card DTO sent as JSON and the extensions that build it from the token-layer card,
 * card state and barcode. BCCard.toDto maps the state and overlay, builds the issuer inline and
 * takes a barcode that is already converted. Callers therefore convert a BCBarcode first, passing
 * the card's id.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.token.BCBarcode
import at.privatra.sdk.token.BCCard
import at.privatra.sdk.token.BCCardState
import com.google.gson.annotations.SerializedName

/**
 * Unlike BarcodeDto, the id, contract, portal URL, name, state, issuer and barcode are non-null
 * here, so the conversion must fill in defaults.
 */
data class CardDto(
    @SerializedName("cardId")
    val cardId: String,
    @SerializedName("contractId")
    val contractId: String,
    @SerializedName("onboardingPortalUrl")
    val onboardingPortalUrl: String,
    @SerializedName("displayName")
    val displayName: String,
    @SerializedName("showLogo")
    val showLogo: Boolean,
    @SerializedName("codeColor")
    val codeColor: String?,
    @SerializedName("state")
    val state: CardState,
    @SerializedName("issuer")
    val issuer: IssuerDto,
    @SerializedName("overlay")
    val overlay: ContractOverlaysDto?,
    @SerializedName("barcode")
    val barcode: BarcodeDto,
    @SerializedName("timestamp")
    val timestamp: Long
)

/**
 * Maps each of the five card states one-to-one to the DTO state of the same name.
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
 * The card id is carried along; the online long code and the short code become long and short.
 */
fun BCBarcode.toDto(cardId: String): BarcodeDto {
    return BarcodeDto(
        cardId = cardId,
        long = this.onlineLongCode,
        short = this.shortCode,
        portalUrl = this.portalUrl
    )
}

/**
 * A null portal URL or display name becomes an empty string. The issuer gets the name, country and
 * logo URL, with its third and fourth fields null. A null barcode is replaced by one that holds
 * only the card's reference as its id, so the DTO always has a barcode.
 */
fun BCCard.toDto(
    barcode: BarcodeDto?
): CardDto {
    return CardDto(
        cardId = this.reference,
        contractId = this.contractId,
        onboardingPortalUrl = this.onboardingPortalUrl ?: "",
        displayName = this.displayName ?: "",
        codeColor = this.barcodeColor,
        showLogo = this.isShowPrivatraLogo,
        state = this.state.toDto(),
        issuer = IssuerDto(
            this.name,
            this.country,
            null,
            null,
            this.logoUrl
        ),
        overlay = this.overlay?.toDto(),
        barcode = barcode ?: BarcodeDto(cardId = this.reference, long = null, short = null, portalUrl = null),
        timestamp = this.timeStamp,
    )
}
