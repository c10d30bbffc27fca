package at.privatra.sdk.token

/**
 * The page of a card's portal to open.
 */
enum class BCPortalDeepLink(val value: String) {
    HOME("home"),
    LIMITS("limits"),
    TRANSACTIONS("transactions")
}
