package at.privatra.sdk.token

/**
 * The type of a server notification; the server's "type" upper-cased is the constant's name.
 */
enum class BCNotificationType {
    INFO,
    WARNING,
    ERROR
}
