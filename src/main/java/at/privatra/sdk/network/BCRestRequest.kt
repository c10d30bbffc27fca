/*
 * Holds one REST call: path, method, headers, params and optional client-certificate spec.
 */
package at.privatra.sdk.network

class BCRestRequest @JvmOverloads constructor(val url: String?, val method: BCRestRequestMethod, val headers: LinkedHashMap<String, String>?, val params: LinkedHashMap<String, Any?>?, val certificateSpec: BCRestRequestCertificateSpec? = null)
