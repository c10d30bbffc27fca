/*
 * Lists the states a card can have, such as active or suspended.
 */
package at.privatra.sdk.token

enum class BCCardState {
    ACTIVE,
    DELETED,
    ONBOARDING,
    PREVIEW,
    SUSPENDED
}
