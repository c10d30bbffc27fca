package at.privatra.sdk.token

import org.json.JSONObject

/**
 * A card's "limit" as the backend sends it: {"max_amount", "available_amount", "currency"}.
 */
class BCTokenDtoLimit(val maxAmount: Int?, val availableAmount: Int?, val currency: String?) {

    fun toJson(): String = JSONObject()
        .put("max_amount", maxAmount)
        .put("available_amount", availableAmount)
        .put("currency", currency)
        .toString()

    companion object {
        /**
         * Null for null or text that is not a JSON object.
         */
        fun fromJson(json: String?): BCTokenDtoLimit? {
            val obj = json?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return null
            return BCTokenDtoLimit(obj.optIntOrNull("max_amount"), obj.optIntOrNull("available_amount"), obj.optStringOrNull("currency"))
        }
    }
}

internal fun JSONObject.optIntOrNull(key: String): Int? = if (isNull(key)) null else optInt(key)

internal fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else optString(key)
