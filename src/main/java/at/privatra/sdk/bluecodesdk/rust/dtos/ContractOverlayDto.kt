/*
 * Converts the SDK overlay model and its nested type, display strategy, button, action and target
 * values into the Gson-annotated DTOs. BCOverlay.toDto is the entry point and calls the smaller
 * converters for each nested field. A null enum value becomes the matching UNKNOWN constant, and a
 * null button stays null. Each enum converter is a when expression with no else branch, so adding
 * an SDK constant stops compilation until it gets a mapping.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.token.BCOverlay
import at.privatra.sdk.token.BCOverlayAction
import at.privatra.sdk.token.BCOverlayButton
import at.privatra.sdk.token.BCOverlayDisplayStrategy
import at.privatra.sdk.token.BCOverlayTarget
import at.privatra.sdk.token.BCOverlayType

/**
 * Renames body to message. For example, an overlay with no type and no strategy yields
 * UNKNOWN_OVERLAY_TYPE and UNKNOWN_DISPLAY_STRATEGY, while the delay passes through unchanged,
 * null included.
 */
fun BCOverlay.toDto(): ContractOverlaysDto {
    return ContractOverlaysDto(
        title = this.title,
        message = this.body,
        overlayType = this.type?.toDto() ?: ContractOverlayTypes.UNKNOWN_OVERLAY_TYPE,
        displayStrategy = this.displayStrategy?.toDto()
            ?: ContractOverlayDisplayStrategies.UNKNOWN_DISPLAY_STRATEGY,
        displayStrategyAppearanceDelay = this.displayStrategyAppearanceDelay,
        primaryButton = this.primaryButton?.toDto(),
        secondaryButton = this.secondaryButton?.toDto()
    )
}

fun BCOverlayDisplayStrategy.toDto(): ContractOverlayDisplayStrategies {
    return when (this) {
        BCOverlayDisplayStrategy.ICON -> ContractOverlayDisplayStrategies.ICON
        BCOverlayDisplayStrategy.IMMEDIATE -> ContractOverlayDisplayStrategies.IMMEDIATE
        BCOverlayDisplayStrategy.PAYMENT_SUCCESS -> ContractOverlayDisplayStrategies.PAYMENT_SUCCESS
    }
}

fun BCOverlayType.toDto(): ContractOverlayTypes {
    return when (this) {
        BCOverlayType.WARNING -> ContractOverlayTypes.WARNING
        BCOverlayType.BLOCKER -> ContractOverlayTypes.BLOCKER
    }
}

/**
 * The label becomes text, and a null action or target falls back to its UNKNOWN constant.
 */
fun BCOverlayButton.toDto(): ContractOverlayActionButton {
    return ContractOverlayActionButton(
        text = this.label,
        action = this.action?.toDto() ?: ContractOverlayButtonActions.UNKNOWN_ACTION,
        target = this.target?.toDto() ?: ContractOverlayButtonTargets.UNKNOWN_TARGET,
        url = this.url
    )
}

/**
 * CUSTOM has no constant of its own and maps to UNKNOWN_ACTION, the same value a null action gets.
 */
fun BCOverlayAction.toDto(): ContractOverlayButtonActions {
    return when (this) {
        BCOverlayAction.HIDE -> ContractOverlayButtonActions.HIDE
        BCOverlayAction.ONBOARD -> ContractOverlayButtonActions.ONBOARDING
        BCOverlayAction.OPEN_URL -> ContractOverlayButtonActions.OPENURL
        BCOverlayAction.CUSTOM -> ContractOverlayButtonActions.UNKNOWN_ACTION
    }
}

fun BCOverlayTarget.toDto(): ContractOverlayButtonTargets {
    return when (this) {
        BCOverlayTarget.EXTERNAL_BROWSER -> ContractOverlayButtonTargets.EXTERNAL
        BCOverlayTarget.INTERNAL_BROWSER -> ContractOverlayButtonTargets.INTERNAL
        BCOverlayTarget.DEEP_LINK -> ContractOverlayButtonTargets.DEEPLINK
    }
}
