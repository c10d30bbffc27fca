package at.privatra.sdk.bluecodesdk.rust.extenstions

/**
 * The colour as "RRGGBB", alpha dropped and without "#".
 */
fun Int.toHexColorStringWithoutAlpha(): String = String.format("%06X", this and 0xFFFFFF)
