package at.privatra.sdk.bluecodesdk.public_.provider

/**
 * The image shown while the SDK loads: an android.resource://, app-asset or web URL.
 */
interface BCUiLoadingViewProvider {
    val loadingImageUrl: String?
}
