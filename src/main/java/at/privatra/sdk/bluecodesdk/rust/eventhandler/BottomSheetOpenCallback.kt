/*
 * Runs when a bottom sheet opens and reports it to the bridge, passing the wrapped bridge handle
 * and the content type serialized as JSON.
 */
package at.privatra.sdk.bluecodesdk.rust.eventhandler

import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.OpenBottomSheetDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson
import at.privatra.sdk.bluecodesdk.rust.models.BottomSheetContentType

internal class BottomSheetOpenCallback(private val bridge: NativeJsBridge,private val type: BottomSheetContentType): () -> Unit {
    override fun invoke() {
        NativeJsBridge.bottomsheetOpened(bridge.bridge, OpenBottomSheetDto(type).toJson())
    }
}
