package at.privatra.sdk.token

import org.json.JSONObject

/**
 * The backend's configuration of the wallet UI ("ui_sdk_config" of the card list), kept as JSON.
 */
class BCUiSdkConfig(val config: JSONObject) {

    fun toJson(): String = config.toString()

    companion object {
        /**
         * Null for null or text that is not a JSON object.
         */
        fun fromJson(json: String?): BCUiSdkConfig? = json?.let { runCatching { JSONObject(it) }.getOrNull() }?.let { BCUiSdkConfig(it) }
    }
}
