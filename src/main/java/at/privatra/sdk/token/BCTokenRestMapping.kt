/*
 * Turns backend DTOs into the public limit and overlay models, reading the overlay JSON key by key
 * and matching its enum strings by name without regard to case.
 */
package at.privatra.sdk.token

import org.json.JSONObject

fun toBCLimit(limit: BCTokenDtoLimit): BCLimit = BCLimit(limit.maxAmount, limit.availableAmount, limit.currency)

fun toBCOverlay(overlay: BCTokenDtoOverlay): BCOverlay {
    val json = overlay.json
    // A button key that is missing or not an object gives null from optJSONObject, so that button
    // stays null.
    return BCOverlay(
        json.optStringOrNull("title"),
        json.optStringOrNull("body"),
        enumOrNull<BCOverlayType>(json.optStringOrNull("type")),
        enumOrNull<BCOverlayDisplayStrategy>(json.optStringOrNull("display_strategy")),
        json.optIntOrNull("display_strategy_appearance_delay"),
        json.optJSONObject("primary_button")?.toBCOverlayButton(),
        json.optJSONObject("secondary_button")?.toBCOverlayButton()
    )
}

private fun JSONObject.toBCOverlayButton() = BCOverlayButton(
    optStringOrNull("label"),
    enumOrNull<BCOverlayAction>(optStringOrNull("action")),
    enumOrNull<BCOverlayTarget>(optStringOrNull("target")),
    optStringOrNull("url")
)

/**
 * Picks the constant whose name equals the string ignoring case, e.g. "open_url" gives OPEN_URL; a
 * null or unknown string gives null rather than throwing.
 */
private inline fun <reified T : Enum<T>> enumOrNull(name: String?): T? =
    name?.let { value -> enumValues<T>().firstOrNull { it.name.equals(value, ignoreCase = true) } }
