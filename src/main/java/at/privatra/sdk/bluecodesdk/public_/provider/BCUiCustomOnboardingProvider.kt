package at.privatra.sdk.bluecodesdk.public_.provider

/**
 * Text appended to the card onboarding page's URL, e.g. "&campaign=club".
 */
interface BCUiCustomOnboardingProvider {
    val customOnboardingUrlParam: String?
}
