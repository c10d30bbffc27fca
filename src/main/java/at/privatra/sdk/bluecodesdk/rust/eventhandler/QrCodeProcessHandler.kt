/*
 * Processes a scanned QR code through the wrapper and answers the sending bridge with a result,
 * turning each handled failure into an error type.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.business.token.BCWrapper
import at.privatra.sdk.bluecodesdk.rust.BridgeEvent
import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.QrCodeProcessingResultDto
import at.privatra.sdk.bluecodesdk.rust.dtos.QrCodeResultTypesDto
import at.privatra.sdk.bluecodesdk.rust.dtos.toDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import at.privatra.sdk.token.BCTokenNoCardException
import at.privatra.sdk.token.BCTokenNoNetworkException

/**
 * Sends a scanned QR code to the backend and gives the page what to do with it.
 */
internal class QrCodeProcessHandler(private val bcWrapper: BCWrapper) : EventHandler {
    override suspend fun handle(mainBridge: NativeJsBridge, activityBridge: NativeJsBridge, event: BridgeEvent): Boolean {
        if (event !is BridgeEvent.ProcessQrCode) return false
        val result = try {
            bcWrapper.processQrCode(event.payload.qrcode, event.payload.token, event.payload.miniAppId)?.toDto()
        } catch (e: BCTokenNoCardException) {
            // The catches run most specific first: no card, then no network, then any other
            // exception as a server error.
            error(QrCodeResultTypesDto.NOCARDERROR)
        } catch (e: BCTokenNoNetworkException) {
            error(QrCodeResultTypesDto.NONETWORKERROR)
        } catch (e: Exception) {
            error(QrCodeResultTypesDto.SERVERERROR)
        }
        // A null result from processQrCode is reported as SERVERERROR too.
        NativeJsBridge.setQrCodeProcessingResult(activityBridge.bridge, (result ?: error(QrCodeResultTypesDto.SERVERERROR)).toJson())
        return true
    }

    /**
     * Builds an error result with only the type set and the other five fields null.
     */
    private fun error(type: QrCodeResultTypesDto) = QrCodeProcessingResultDto(type, null, null, null, null, null)
}
