/*
 * Names three environments, PRODUCTION, SANDBOX and STAGING, in that order.
 */
package at.privatra.sdk.bluecodesdk.public_.models

enum class BCUiEnvironment {
    PRODUCTION,
    SANDBOX,
    STAGING
}
