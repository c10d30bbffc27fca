package at.privatra.sdk.token

import org.json.JSONObject

/**
 * A card's "overlay" as the backend sends it: {"title", "body", "type", "display_strategy",
 * "display_strategy_appearance_delay", "primary_button", "secondary_button"}, a button being {"label", "action", "target", "url"};
 * the enum values are the lower-case constant names.
 */
class BCTokenDtoOverlay(val json: JSONObject) {

    companion object {
        fun fromJson(json: String?): BCTokenDtoOverlay? =
            json?.let { runCatching { JSONObject(it) }.getOrNull() }?.let { BCTokenDtoOverlay(it) }
    }
}
