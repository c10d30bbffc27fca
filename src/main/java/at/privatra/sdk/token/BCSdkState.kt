/*
 * Whether this device is still new or registered with the backend.
 */
package at.privatra.sdk.token

enum class BCSdkState {
    SDK_NEW,
    SDK_REGISTERED
}
