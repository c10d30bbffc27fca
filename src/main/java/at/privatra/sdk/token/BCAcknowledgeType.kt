package at.privatra.sdk.token

/**
 * The user's answer to a notification, sent to its callback path.
 */
enum class BCAcknowledgeType(val value: String) {
    READ("read"),
    ACCEPTED("accepted"),
    DECLINED("declined")
}
