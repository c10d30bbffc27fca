package at.privatra.sdk.bluecodesdk.public_.models

/**
 * Who an SDK event is for: INTERNAL events stay inside the SDK, ALL events also reach the host app.
 */
enum class BCUiEventType {
    INTERNAL,
    ALL
}
