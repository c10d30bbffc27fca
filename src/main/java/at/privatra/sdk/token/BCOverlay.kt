/*
 * Overlay models that toBCOverlay builds from the backend JSON, each field possibly null.
 */
package at.privatra.sdk.token

/**
 * A notice shown over a card, with up to two buttons.
 */
class BCOverlay(
    val title: String?,
    val body: String?,
    val type: BCOverlayType?,
    val displayStrategy: BCOverlayDisplayStrategy?,
    val displayStrategyAppearanceDelay: Int?,
    val primaryButton: BCOverlayButton?,
    val secondaryButton: BCOverlayButton?
)

class BCOverlayButton(val label: String?, val action: BCOverlayAction?, val target: BCOverlayTarget?, val url: String?)

/**
 * These enums are matched against the backend strings without regard to case, and an unknown
 * string gives a null field instead of an error.
 */
enum class BCOverlayType { WARNING, BLOCKER }

enum class BCOverlayDisplayStrategy { ICON, IMMEDIATE, PAYMENT_SUCCESS }

enum class BCOverlayAction { HIDE, ONBOARD, OPEN_URL, CUSTOM }

enum class BCOverlayTarget { EXTERNAL_BROWSER, INTERNAL_BROWSER, DEEP_LINK }
