package at.privatra.sdk.token

/**
 * Keeps the legal texts: the custom provider's when there is one, else the stored ones, and the version the user
 * accepted.
 */
internal class BCLegalRepository private constructor(
    private val customLegalProvider: BCCustomLegalProvider?,
    private val tokenState: TokenState?,
    val environment: BCTokenManager.Environment?
) {

    private fun currentLegal(): BCLegal? = customLegalProvider?.getLegal() ?: tokenState?.getLegal()

    fun acceptTerms() {
        currentLegal()?.let { tokenState?.setLimit(it.version) }
    }

    /**
     * The legal texts; a registered SDK gets them only while a version newer than the accepted one is pending.
     */
    fun getLegal(sdkState: BCSdkState?): BCLegal? {
        val legal = currentLegal() ?: return null
        if (sdkState == BCSdkState.SDK_REGISTERED && (tokenState?.getLimit() ?: -1) >= legal.version) return null
        return legal
    }

    fun getPrivacyUrl(): String? = currentLegal()?.dataPrivacyUrl

    fun syncLegal(callback: BCTokenManager.BCTokenResultCallback<BCLegal>) {
        val legal = currentLegal()
        if (legal == null) {
            callback.onError(BCTokenInternalException())
        } else {
            tokenState?.setLegal(legal)
            callback.onResult(legal)
        }
    }

    companion object {
        private var instance = BCLegalRepository(null, null, null)

        fun getInstance(): BCLegalRepository = instance

        fun create(customLegalProvider: BCCustomLegalProvider?, tokenState: TokenState, environment: BCTokenManager.Environment) {
            instance = BCLegalRepository(customLegalProvider, tokenState, environment)
        }
    }
}
