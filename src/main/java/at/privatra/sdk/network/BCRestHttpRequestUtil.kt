/*
 * Runs blocking HTTPS requests on a shared thread pool and turns each reply into a BCRestResponse.
 * runRequest submits performRequest to the pool, stores its Future under the request url in
 * futureMap, and waits up to the timeout. cancelRequest uses that same map to interrupt a running
 * request, and removeFuture clears an entry once its request ends. performRequest builds the URL
 * and connection by method, can install a client-certificate socket factory, connects, and reads
 * the body from the success or error stream. Failures in the request or the wait reach the caller
 * as a BCRestHttpRequestException.
 */
package at.privatra.sdk.network

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

class BCRestHttpRequestUtil {

    companion object {

        /**
         * Upper bound for runRequest's wait, in milliseconds: 240000 ms is 240 seconds, four
         * minutes.
         */
        private const val TIMEOUT: Long = 240000

        /**
         * Shared by every instance; the cached pool starts a new thread when none is idle and
         * reuses idle ones, so concurrent requests do not queue behind each other.
         */
        private var executor: ExecutorService = Executors.newCachedThreadPool(
            Executors.defaultThreadFactory()
        )

        /**
         * Futures of requests in flight, keyed by request url (which may be null), shared by all
         * instances and only touched inside synchronized(futureMap). Two concurrent requests with
         * the same url share one key, so the later put replaces the earlier entry.
         */
        private var futureMap: HashMap<String?, Future<BCRestResponse>> = hashMapOf()
        /**
         * Joins all lines with no separator, so a body of "a\nb" comes back as "ab"; an empty
         * stream yields an empty string.
         */
        private fun readAll(rd: BufferedReader): String {
            var result = ""
            while (true) {
                result = rd.readLine()?.let {
                    result + it
                } ?: break
            }
            return result
        }

        /**
         * Builds a query string in the map's insertion order with UTF-8 URL encoding; for example
         * {a=1, b=null, c="x y"} gives "a=1&b=&c=x+y", and a null or empty map gives an empty
         * string.
         */
        private fun encodeParams(params: LinkedHashMap<String, Any?>?): String {
            val result = StringBuilder()
            if (params != null) {
                var first = true
                for (pair in params.entries) {
                    val key = pair.key
                    val value = pair.value
                    // The separator goes before every pair except the first, so no leading or
                    // trailing & appears.
                    if (first) {
                        first = false
                    } else {
                        result.append("&")
                    }
                    result.append(URLEncoder.encode(key, "UTF-8"))
                    result.append("=")
                    if (value == null) {
                        result.append("")
                    } else {
                        result.append(URLEncoder.encode(value.toString(), "UTF-8"))
                    }
                }
            }
            return result.toString()
        }
    }

    /**
     * Per instance; asked for a fresh socket factory on each secure request, built from that
     * request's certificateSpec.
     */
    private val sslSocketFactory: BCRestSSLSocketFactory = BCRestSSLSocketFactory()

    /**
     * Cancels by url only: whichever Future is stored for that url is interrupted and removed, and
     * the waiting runRequest then fails in get() with a BCRestHttpRequestException. An unknown url
     * is ignored.
     */
    fun cancelRequest(request: BCRestRequest) {
        synchronized(futureMap) {
            if (futureMap.containsKey(request.url)) {
                val future = futureMap[request.url]!!
                future.cancel(true)
                futureMap.remove(request.url)
                BCLog.d("BCRestHttpRequestUtil", "request canceled: ${request.url}")
            }
        }
    }

    fun runRequest(request: BCRestRequest, rootUrl: String, isSecure: Boolean, useBodyParams: Boolean): BCRestResponse {
        // The request runs on a pool thread so the caller can stop waiting after TIMEOUT and so
        // cancelRequest can interrupt it.
        val future = executor.submit(Callable { performRequest(request, rootUrl, isSecure, useBodyParams) })
        // Recorded after submit, so a fast request may finish before its entry exists;
        // removeFuture still clears it afterwards.
        synchronized(futureMap) { futureMap[request.url] = future }

        val result = try {
            future.get(TIMEOUT, TimeUnit.MILLISECONDS)
        } catch (executionException: Exception) {
            // A failure inside performRequest reaches get() as an ExecutionException wrapping the
            // BCRestHttpRequestException thrown there. A timeout, cancellation or interrupt has no
            // such cause and is reported with its own message.
            future.cancel(true)
            // Clears the entry only if it still belongs to this Future, so a newer request for the
            // same url stays cancellable.
            removeFuture(request.url, future)
            val cause = executionException.cause
            throw if (cause is BCRestHttpRequestException) cause else BCRestHttpRequestException(executionException.message)
        }

        // Reached only when get() returns; failures clear the entry in the catch above.
        removeFuture(request.url, future)
        return result
    }

    /**
     * The identity check (===) keeps a request that ends late from removing the entry of a newer
     * request that reused its url.
     */
    private fun removeFuture(url: String?, future: Future<BCRestResponse>) {
        synchronized(futureMap) {
            if (futureMap[url] === future) {
                futureMap.remove(url)
            }
        }
    }

    /**
     * useBodyParams arrives here as requestParamAsBody and only matters for POST and PUT.
     */
    private fun performRequest(request: BCRestRequest, rootUrl: String, isSecure: Boolean, requestParamAsBody: Boolean): BCRestResponse {
        var connection: HttpsURLConnection? = null
        try {
            var apiUrl = if (request.url != null) {
                URL("$rootUrl/${request.url}")
            } else {
                URL(rootUrl)
            }
            // postData is only used in the log line below; what is actually sent depends on the
            // method branch.
            var postData = "{}"
            val params = request.params
            if (params != null) {
                postData = params.toString()
            }

            when (request.method) {
                BCRestRequestMethod.GET -> {
                    if (params != null) {
                        // GET always sends params in the query string and never writes a body.
                        apiUrl = URL(apiUrl.toString() + "?" + encodeParams(params))
                    }
                    // The cast needs an https URL; a plain http connection fails the cast and ends
                    // in the catch below.
                    connection = apiUrl.openConnection() as HttpsURLConnection
                    request.headers?.forEach { (key, value) -> connection.addRequestProperty(key, value) }

                    // Without isSecure the connection keeps its default socket factory and offers
                    // no client certificate.
                    if (isSecure) {
                        connection.sslSocketFactory = sslSocketFactory.getSSLSocketFactory(request.certificateSpec)
                    }

                    connection.setRequestProperty("Accept-Charset", "UTF-8")
                    connection.requestMethod = request.method.value
                }
                BCRestRequestMethod.DELETE ->
                {
                    // DELETE sends neither params nor a body; only headers and the method reach
                    // the server.
                    connection = apiUrl.openConnection() as HttpsURLConnection

                    request.headers?.forEach { it -> connection.addRequestProperty(it.key, it.value) }

                    if (isSecure) {
                        connection.sslSocketFactory = sslSocketFactory.getSSLSocketFactory(request.certificateSpec)
                    }

                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                    connection.requestMethod = request.method.value
                }
                BCRestRequestMethod.POST, BCRestRequestMethod.PUT -> {
                    // With body params off, POST and PUT send params in the query string instead
                    // and write no body.
                    if (!requestParamAsBody && params != null) {
                        apiUrl = URL(apiUrl.toString() + "?" + encodeParams(params))
                    }

                    connection = apiUrl.openConnection() as HttpsURLConnection
                    request.headers?.forEach { it -> connection.addRequestProperty(it.key, it.value) }

                    if (isSecure) {
                        connection.sslSocketFactory = sslSocketFactory.getSSLSocketFactory(request.certificateSpec)
                    }

                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                    connection.requestMethod = request.method.value
                    connection.doInput = true
                    connection.doOutput = true
                    // The body is the params map as a JSON object in UTF-8; getting outputStream
                    // opens the connection, so every request property must be set before this
                    // point.
                    if (requestParamAsBody && params != null) {
                        val jsonParams = JSONObject(params)
                        val os: OutputStream = connection.outputStream
                        val writer = BufferedWriter(
                            OutputStreamWriter(os, "UTF-8")
                        )
                        writer.write(jsonParams.toString())
                        writer.flush()
                        writer.close()
                        os.close()
                    }
                }
                else -> {}
            }

            BCLog.d("BCRestHttpRequestUtil", "API Request to ${request.method} $apiUrl with data $postData")

            request.headers?.let {
                BCLog.d("BCRestHttpRequestUtil", "and header: ${request.headers}")
            }

            // For a method without a branch above, connection is still null and this throws, which
            // the catch turns into a BCRestHttpRequestException; connect() does nothing if
            // outputStream already connected.
            connection!!.connect()

            // Reading responseCode waits for and parses the status line, so network errors surface
            // here.
            val restResponse = BCRestResponse(connection.responseCode, connection.responseMessage)

            BCLog.d("BCRestHttpRequestUtil", "API Response with code: ${connection.responseCode}")

            connection.headerFields?.let {
                BCLog.d("BCRestHttpRequestUtil", "and header: ${connection.headerFields}")
            }
            restResponse.setResponseHeader(connection.headerFields)

            // Only 200 and 201 count as success; any other status is read from errorStream, which
            // can be null.
            val stream = if (connection.responseCode == HttpURLConnection.HTTP_OK || connection.responseCode == HttpURLConnection.HTTP_CREATED) {
                connection.inputStream
            } else {
                connection.errorStream
            }

            // A null stream leaves the response body unset rather than empty.
            if (stream != null) {
                val rd = BufferedReader(InputStreamReader(stream))
                val data = readAll(rd)
                restResponse.setResponseBody(data)

                BCLog.d("BCRestHttpRequestUtil", "API Response with data: $data")
            }

            return restResponse
        } catch (e: Exception) {
            BCLog.e("BCRestHttpRequestUtil", "makeHttpURLENCODEDRequest failed")
            throw try {
                // Prefers the HTTP status when one is available; if connection is null or reading
                // the status throws, the original exception's message is used.
                BCRestHttpRequestException(connection!!.responseCode, "${connection.responseCode} ${connection.responseMessage}")
            } catch (innerException: Exception) {
                BCRestHttpRequestException(e.message)
            }
        } finally {
            // Runs on success and failure alike, releasing the connection after the body or status
            // has been read.
            connection?.disconnect()
        }
    }
}
