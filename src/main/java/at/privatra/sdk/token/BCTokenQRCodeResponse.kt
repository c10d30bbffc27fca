/*
 * Parses a REST response body as JSON into QR-code result fields, and the action value decides
 * which other fields are read. A null response or a null body leaves every field null. Malformed
 * JSON in the body or in data makes the constructor throw JSONException.
 */
package at.privatra.sdk.token

import at.privatra.sdk.network.BCRestResponse
import org.json.JSONException
import org.json.JSONObject

class BCTokenQRCodeResponse @Throws(JSONException::class) constructor(result: BCRestResponse?) {

    enum class QRCodeAction(private val label: String) {
        SILENT("silent"),
        WEBVIEW("webview"),
        WEBVIEW_INTERNAL("new_webview"),
        SUCCESS("success"),
        ERROR("error");

        companion object {

            /**
             * Compares labels without regard to case, so "WebView" gives WEBVIEW and "new_webview"
             * gives WEBVIEW_INTERNAL. An unknown label such as "redirect" returns null instead of
             * throwing.
             */
            fun getValue(value: String): QRCodeAction? {
                for (action in values()) {
                    if (action.label.compareTo(value, ignoreCase = true) == 0) {
                        return action
                    }
                }
                return null
            }
        }
    }

    var action: QRCodeAction? = null
    var title: String? = null
    var message: String? = null
    var errorCode: String? = null
    var webViewUrl: String? = null
    var miniAppId: String? = null
    var activeCardRequired: Boolean? = null

    init {
        result?.let {
            result.responseBody?.let { body ->
                val responseJSON = JSONObject(body)
                // A missing or JSON-null action leaves action null. That case falls to the else
                // branch, so no other field is read.
                if (!responseJSON.isNull("action")) {
                    action = QRCodeAction.getValue(responseJSON.getString("action"))
                }

                when (action) {
                    QRCodeAction.WEBVIEW, QRCodeAction.WEBVIEW_INTERNAL -> {
                        if (!responseJSON.isNull("webview_url")) {
                            webViewUrl = responseJSON.getString("webview_url")
                        }

                        if (!responseJSON.isNull("data")) {
                            // getString turns a nested object into its text, so data may be either
                            // an object or a string holding one. Any other text throws
                            // JSONException.
                            val dataObject = JSONObject(responseJSON.getString("data"))
                            if (!dataObject.isNull("mini_app_id")) {
                                miniAppId = dataObject.getString("mini_app_id")
                            }
                            // activeCardRequired stays null when data is absent. It becomes false
                            // when data lacks the key.
                            activeCardRequired = dataObject.optBoolean("active_bank_account_required", false)
                        }
                    }
                    QRCodeAction.SUCCESS, QRCodeAction.ERROR -> {
                        if (!responseJSON.isNull("title")) {
                            title = responseJSON.getString("title")
                        }
                        if (!responseJSON.isNull("message")) {
                            message = responseJSON.getString("message")
                        }
                        if (!responseJSON.isNull("error_code")) {
                            errorCode = responseJSON.getString("error_code")
                        }
                    }
                    else -> {
                        // do NOTHING
                    }
                }


            }
        }
    }
}
