/*
 * Converts the public language for the token layer and the DTO layer.
 */
package at.privatra.sdk.bluecodesdk.public_.models

import at.privatra.sdk.bluecodesdk.rust.dtos.LanguageTypeDto
import at.privatra.sdk.token.BCLanguage

/**
 * Matches by constant name; valueOf throws IllegalArgumentException if BCLanguage lacks that name.
 */
internal fun BCUiLanguage.toBCLanguage(): BCLanguage = BCLanguage.valueOf(this.name)

/**
 * Only DE keeps its own value; every other language becomes EN.
 */
internal fun BCUiLanguage.toDto(): LanguageTypeDto = when (this) {
    BCUiLanguage.DE -> LanguageTypeDto.DE
    else -> LanguageTypeDto.EN
}
