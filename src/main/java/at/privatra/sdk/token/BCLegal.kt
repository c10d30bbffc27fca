/*
 * Converts legal texts to and from a snake_case JSON object.
 */
package at.privatra.sdk.token

import org.json.JSONObject

/**
 * The legal texts the user accepts: terms and privacy URLs, and their version.
 */
class BCLegal(val termsAndConditionsUrl: String?, val dataPrivacyUrl: String?, val version: Int) {

    /**
     * Null URLs leave their key out, since JSONObject.put removes a key given null, and fromJson
     * reads them back as null.
     */
    fun toJson(): String = JSONObject()
        .put("terms_and_conditions_url", termsAndConditionsUrl)
        .put("data_privacy_url", dataPrivacyUrl)
        .put("version", version)
        .toString()

    companion object {
        @JvmStatic
        fun fromJson(json: String): BCLegal {
            val obj = JSONObject(json)
            // A missing version reads as 1, so {} gives version 1 with no URLs.
            return BCLegal(obj.optStringOrNull("terms_and_conditions_url"), obj.optStringOrNull("data_privacy_url"), obj.optInt("version", 1))
        }
    }
}
