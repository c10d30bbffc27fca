/*
 * Single-method callback, invokable as stopImpl(). StopActionProvider calls it when the stop
 * action arrives.
 */
package de.galdabex.f95.audioplayer

fun interface StopImpl {
    operator fun invoke()
}
