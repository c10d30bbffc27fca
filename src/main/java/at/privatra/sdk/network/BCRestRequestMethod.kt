/*
 * Pairs each supported HTTP verb with its method-name string.
 */
package at.privatra.sdk.network

enum class BCRestRequestMethod(val value: String) {
    GET("GET"),
    POST("POST"),
    PUT("PUT"),
    DELETE("DELETE")
}
