/*
 * Adds a crossfade transition to a Glide drawable request, so the loaded image fades in.
 */
package de.galdabex.utils.extensions

import android.graphics.drawable.Drawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

fun RequestBuilder<Drawable>.crossfade(): RequestBuilder<Drawable> =
    transition(DrawableTransitionOptions.withCrossFade())
