/*
 * Contract for device feedback: playing a named sound and vibrating.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.device

interface DeviceService {
    fun playSound(soundFileName: String)
    fun vibrate()
}
