package de.galdabex.f95.api

/**
 * The outcome of a backend call: its data, the server's error answer, or a failure on our side
 * (no network, unreadable answer).
 */
sealed class NetworkResult<out T> {
    data class Success<T>(val data: T) : NetworkResult<T>()
    data class RemoteError(val code: Int, val body: String?) : NetworkResult<Nothing>()
    data class ClientError(val e: Throwable) : NetworkResult<Nothing>()
}
