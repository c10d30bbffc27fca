/*
 * Turns a token-layer QR code response into a Gson-mapped result for JSON, translating its action
 * into QrCodeResultTypesDto and copying the other fields across. toDto relies on
 * toQrCodeResultTypesDto for the action and yields nothing when no action is present.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.token.BCTokenQRCodeResponse
import com.google.gson.annotations.SerializedName

data class QrCodeProcessingResultDto(
    @SerializedName("qrCodeResult")
    val qrCodeResult: QrCodeResultTypesDto,
    @SerializedName("title")
    val title: String?,
    @SerializedName("webviewUrl")
    val webviewUrl: String?,
    @SerializedName("miniAppId")
    val miniAppId: String?,
    @SerializedName("activeBankAccountRequired")
    val activeBankAccountRequired: Boolean?,
    @SerializedName("errorCode")
    val errorCode: String?
)

/**
 * Arguments are positional, so their order must follow the constructor; activeCardRequired lands
 * in activeBankAccountRequired.
 */
internal fun BCTokenQRCodeResponse.toDto(): QrCodeProcessingResultDto? {
    this.action?.toQrCodeResultTypesDto()?.let {
        return QrCodeProcessingResultDto(
            it,
            title,
            webViewUrl,
            miniAppId,
            activeCardRequired,
            errorCode
        )
    }
    /**
     * Reached only when action is null, since the action mapping never returns null.
     */
    return null
}

internal fun BCTokenQRCodeResponse.QRCodeAction.toQrCodeResultTypesDto(): QrCodeResultTypesDto =
    when (this) {
        BCTokenQRCodeResponse.QRCodeAction.SILENT -> QrCodeResultTypesDto.SILENT
        BCTokenQRCodeResponse.QRCodeAction.WEBVIEW -> QrCodeResultTypesDto.WEB
        BCTokenQRCodeResponse.QRCodeAction.WEBVIEW_INTERNAL -> QrCodeResultTypesDto.INTERNALWEB
        BCTokenQRCodeResponse.QRCodeAction.SUCCESS -> QrCodeResultTypesDto.SUCCESS
        BCTokenQRCodeResponse.QRCodeAction.ERROR -> QrCodeResultTypesDto.ERROR
    }
