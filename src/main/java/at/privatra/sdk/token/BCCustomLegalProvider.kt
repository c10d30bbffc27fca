package at.privatra.sdk.token

/**
 * Gives the host app's own legal texts in place of the stored ones.
 */
interface BCCustomLegalProvider {
    fun getLegal(): BCLegal?
}
