/*
 * Runs when a bottom sheet closes: it clears the settings repository's resume flag, then reports
 * the closing to the bridge as JSON carrying the content type.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.CloseBottomSheetDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType

internal class BottomSheetCloseCallback(private val handler: BottomSheetHandler,private val bridge: NativeJsBridge,private val type: BottomSheetContentType): () -> Unit {
    override fun invoke() {
        handler.settingsRepository.allowResume = false
        // The DTO's second argument is always null here, so only the content type is reported.
        NativeJsBridge.bottomsheetClosed(bridge.bridge, CloseBottomSheetDto(type, null).toJson())
    }
}
