package de.galdabex.utils.emitter

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * One-off events from anywhere (emit does not suspend) to one collector.
 */
open class Emitter<T> {
    private val channel = Channel<T>(Channel.UNLIMITED)

    fun emit(value: T) {
        channel.trySend(value)
    }

    fun receive(): Flow<T> = channel.receiveAsFlow()
}
