package at.privatra.sdk.token

import java.util.Locale

/**
 * A language the SDK and its backend speak; DEFAULT is the one used when none of the app's fits.
 */
enum class BCLanguage(val locale: Locale) {
    DE(Locale.GERMAN),
    EN(Locale.ENGLISH),
    DEFAULT(Locale.ENGLISH)
}
