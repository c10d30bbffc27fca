/*
 * Maps token-package tutorial objects into the Gson models, from tutorial down to pages to
 * buttons. Each color that is present passes through toHexColorStringWithoutAlpha, and null colors
 * stay null.
 */
@file:JvmName("TutorialKt")

package at.privatra.sdk.bluecodesdk.rust.models

import at.privatra.sdk.bluecodesdk.rust.extenstions.toHexColorStringWithoutAlpha
import at.privatra.sdk.token.BCTutorial
import at.privatra.sdk.token.BCTutorialPage
import at.privatra.sdk.token.BCTutorialPageButton

/**
 * Keeps only action.value, not the action object.
 */
fun BCTutorialPageButton.toModel(): TutorialButton =
    TutorialButton(
        title = title,
        fontColor = fontColor?.toHexColorStringWithoutAlpha(),
        backgroundColor = backgroundColor?.toHexColorStringWithoutAlpha(),
        url = url,
        action = action.value,
    )

/**
 * Renames message to body and fontColor to bodyColor; each button converts only when present.
 */
fun BCTutorialPage.toModel(): TutorialPage =
    TutorialPage(
        title = title,
        titleColor = titleColor?.toHexColorStringWithoutAlpha(),
        body = message,
        bodyColor = fontColor?.toHexColorStringWithoutAlpha(),
        imageUrl = imageUrl,
        primaryButton = primaryButton?.toModel(),
        secondaryButton = secondaryButton?.toModel(),
    )

/**
 * Internal, unlike the page and button converters; map keeps page order.
 */
internal fun BCTutorial.toModel(): Tutorial =
    Tutorial(
        paginationPrimaryColor = paginationPrimaryColor?.toHexColorStringWithoutAlpha(),
        paginationSecondaryColor = paginationSecondaryColor?.toHexColorStringWithoutAlpha(),
        pages = pages.map { it.toModel() },
    )
