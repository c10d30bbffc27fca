/*
 * Sends a token-burned event as JSON to the main bridge through the native JS bridge. Unlike the
 * payment request, it runs directly in the caller's coroutine and does not launch on mainScope.
 */
package at.privatra.sdk.bluecodesdk.business.token

import at.privatra.sdk.bluecodesdk.rust.NativeJsBridge
import at.privatra.sdk.bluecodesdk.rust.dtos.TokenBurnedDto
import at.privatra.sdk.bluecodesdk.rust.extenstions.toJson

internal class TokenBurnedCoroutine(
    private val wrapper: BCWrapper,
    private val dto: TokenBurnedDto
) {
    suspend operator fun invoke() {
        NativeJsBridge.tokenBurned(
            wrapper.bridgeEventHandler.mainBridge.bridge,
            dto.toJson()
        )
    }
}
