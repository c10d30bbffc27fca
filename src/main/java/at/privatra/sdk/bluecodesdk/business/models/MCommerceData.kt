package at.privatra.sdk.bluecodesdk.business.models

import android.net.Uri

/**
 * An m-commerce deep link (request-barcode, payment-request, vas-request) with its x-callback-url answers: where
 * to go after a successful, failed or cancelled payment.
 */
class MCommerceData(uri: Uri) {
    val xSuccess: String? = uri.getQueryParameter("x-success")
    val xError: String? = uri.getQueryParameter("x-error")
    val xCancel: String? = uri.getQueryParameter("x-cancel")
}
