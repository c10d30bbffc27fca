package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.token.BCLegal

/**
 * Only the agreement URLs come from BCLegal; the other three fields stay null.
 */
fun BCLegal.toDto(): LegalConfigDto = LegalConfigDto(
    LegalAgreementsUrlDto(
        termsAndConditionsUrl,
        dataPrivacyUrl
    ),
    null,
    null,
    null
)
