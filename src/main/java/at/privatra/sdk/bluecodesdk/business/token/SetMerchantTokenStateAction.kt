/*
 * Serializes a merchant token state to JSON and pushes it to the main bridge; any serialization or
 * bridge exception reaches the caller.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.MerchantTokenStateDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

internal fun SetMerchantTokenStateAction(wrapper: BCWrapper, merchantTokenStateDto: MerchantTokenStateDto) {
    NativeJsBridge.setMerchantTokenState(
        wrapper.bridgeEventHandler.mainBridge.bridge,
        merchantTokenStateDto.toJson()
    )
}
