/*
 * Asks for an app review; nothing is returned.
 */
package at.privatra.sdk.bluecodesdk.presentation.viewservices.review

interface ReviewService {
    fun requestReview()
}
