/*
 * Serializes a merchant token request to JSON and pushes it to the main bridge, with no return
 * value or error handling of its own.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.MerchantTokenRequestDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

internal fun SetMerchantTokenRequestAction(
    wrapper: BCWrapper,
    merchantTokenRequest: MerchantTokenRequestDto,
) {
    NativeJsBridge.setMerchantTokenRequest(
        wrapper.bridgeEventHandler.mainBridge.bridge,
        merchantTokenRequest.toJson()
    )
}
