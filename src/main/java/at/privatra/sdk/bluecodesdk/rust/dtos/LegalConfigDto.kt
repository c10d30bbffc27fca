package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.token.BCLegal
import com.google.gson.annotations.SerializedName

/**
 * The legal texts for the page: the agreements' URLs and, when they changed, what to tell the user.
 */
data class LegalConfigDto(
    @SerializedName("agreementsUrl")
    val agreementsUrl: LegalAgreementsUrlDto,
    @SerializedName("updateTitle")
    val updateTitle: String?,
    @SerializedName("updateMessage")
    val updateMessage: String?,
    @SerializedName("version")
    val version: Int?,
)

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
