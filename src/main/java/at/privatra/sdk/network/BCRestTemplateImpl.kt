/*
 * Runs REST calls either synchronously on the caller's thread or on BCBackgroundTask's thread
 * pool; both paths go through run, so status checking is the same, and the async path hands the
 * response or a BCRestHttpRequestException to the callback. Secure variants pass isSecure on to
 * BCRestHttpRequestUtil, and cancelRequest is handed straight to it.
 */
package at.privatra.sdk.network

import at.privatra.sdk.core.BCBackgroundTask
import org.json.JSONObject

/**
 * BCRestTemplate over BCRestHttpRequestUtil. A response outside 2xx becomes a BCRestHttpRequestException carrying
 * the HTTP status as its error code and the server's "error_code" (or the status line) as its message.
 */
internal class BCRestTemplateImpl(val environment: BCRestTemplate.Environment) : BCRestTemplate {

    private val requestUtil = BCRestHttpRequestUtil()
    /**
     * Empty until setRootUrl is called; its current value is passed along with every request.
     */
    private var rootUrl: String = ""

    override fun setRootUrl(rootUrl: String) {
        this.rootUrl = rootUrl
    }

    override fun request(request: BCRestRequest, callback: BCRestTemplate.BCRestTemplateCallback) {
        runAsync(request, false, callback)
    }

    override fun requestSecure(request: BCRestRequest, callback: BCRestTemplate.BCRestTemplateCallback) {
        runAsync(request, true, callback)
    }

    override fun requestSync(request: BCRestRequest): BCRestResponse = run(request, false, true)

    override fun requestSecureSync(request: BCRestRequest): BCRestResponse = run(request, true, true)

    /**
     * The only variant that sends parameters in the URL rather than the body, and it has no secure
     * form.
     */
    override fun requestSyncUseUrlParams(request: BCRestRequest): BCRestResponse = run(request, false, false)

    override fun cancelRequest(request: BCRestRequest) {
        requestUtil.cancelRequest(request)
    }

    private fun run(request: BCRestRequest, isSecure: Boolean, useBodyParams: Boolean): BCRestResponse {
        val response = requestUtil.runRequest(request, rootUrl, isSecure, useBodyParams)
        if (response.responseCode !in 200..299) {
            // A missing body, invalid JSON or a missing key all end in null, so a 503 without JSON
            // gives the message "503 Service Unavailable".
            val serverErrorCode = runCatching { JSONObject(response.responseBody!!).getString("error_code") }.getOrNull()
            throw BCRestHttpRequestException(response.responseCode, serverErrorCode ?: "${response.responseCode} ${response.responseMessage}")
        }
        return response
    }

    private fun runAsync(request: BCRestRequest, isSecure: Boolean, callback: BCRestTemplate.BCRestTemplateCallback) {
        object : BCBackgroundTask<Void, Void, BCRestResponse>() {
            /**
             * Async requests always send body params.
             */
            override fun handleBackground(vararg params: Void?): BCRestResponse = run(request, isSecure, true)

            override fun handleResult(result: BCRestResponse?) {
                callback.onResult(result!!)
            }

            override fun handleError(error: Exception?) {
                // Any other exception, such as an I/O failure, is wrapped with its message, so the
                // callback's onError only sees BCRestHttpRequestException.
                callback.onError(error as? BCRestHttpRequestException ?: BCRestHttpRequestException(error?.message))
            }
        }.executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }
}
