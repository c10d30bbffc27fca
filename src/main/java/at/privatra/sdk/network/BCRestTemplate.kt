package at.privatra.sdk.network

interface BCRestTemplate {

    /**
     * Sets the REST API root url for upcoming requests.
     *
     */
    fun setRootUrl(rootUrl: String)

    /**
     * Sends an asynchronous REST request with the specified BCRestRequest object to an insecure end point.
     *
     */
    fun request(request: BCRestRequest, callback: BCRestTemplateCallback)

    /**
     * Sends asynchronous RESTRequest including the specified BCRestRequest object to a secure end point.
     *
     */
    fun requestSecure(request: BCRestRequest, callback: BCRestTemplateCallback)

    /**
     * The Sync variants block the caller and throw instead of invoking a callback.
     */
    @Throws(BCRestHttpRequestException::class)
    fun requestSync(request: BCRestRequest): BCRestResponse

    @Throws(BCRestHttpRequestException::class)
    fun requestSecureSync(request: BCRestRequest): BCRestResponse

    @Throws(BCRestHttpRequestException::class)
    fun requestSyncUseUrlParams(request: BCRestRequest): BCRestResponse

    /**
     * Cancels the REST request with the respective url.
     *
     */
    fun cancelRequest(request: BCRestRequest)

    enum class Environment {
        PRODUCTION,
        SANDBOX,
        STAGING;

        fun getLogLevel(): Int {
            // The when is exhaustive, so a new Environment value fails to compile until it is
            // given a level here.
            return when (this) {
                PRODUCTION -> 9
                SANDBOX, STAGING -> 3
            }
        }
    }

    /**
     * Callback interface for BCRestTemplate requests.
     *
     */
    interface BCRestTemplateCallback {
        fun onError(error: BCRestHttpRequestException)
        fun onResult(result: BCRestResponse)
    }

    object Builder {
        /**
         * Each call creates a new, separate instance.
         */
        fun create(environment: Environment): BCRestTemplate {
            return BCRestTemplateImpl(environment)
        }
    }
}
