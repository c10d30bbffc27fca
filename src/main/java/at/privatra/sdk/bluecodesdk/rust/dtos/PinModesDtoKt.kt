/*
 * Maps the app-facing PIN handling mode to PinModesDto, folding both app-driven modes into
 * MANAGED_BY_APP; JvmName fixes the Java class name.
 */
@file:JvmName("PinModesDtoKt")

package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.bluecodesdk.public_.models.BCUiPinHandlingMode

fun BCUiPinHandlingMode.toDto(): PinModesDto =
    when (this) {
        BCUiPinHandlingMode.DEFAULT -> PinModesDto.MANAGED_BY_SDK
        BCUiPinHandlingMode.PINCREATEDBYAPP,
        BCUiPinHandlingMode.PINVERIFIEDBYAPP -> PinModesDto.MANAGED_BY_APP
    }
