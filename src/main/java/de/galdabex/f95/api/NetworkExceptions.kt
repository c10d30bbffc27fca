package de.galdabex.f95.api

import java.io.IOException

/**
 * True for failures of the connection itself (no network, timeout, refused), not for answers.
 */
fun Throwable.isNetworkException(): Boolean = this is IOException
