/*
 * Forwards a click only when the clicked item is a T and ignores every other item type; the
 * reified T is what makes the runtime is-check possible.
 */
package de.galdabex.f95.utils

import android.view.View
import com.xwray.groupie.GroupieAdapter
import com.xwray.groupie.Item

inline fun <reified T : Item<*>> GroupieAdapter.setOnItemClickListener(crossinline callback: (T) -> Unit) {
    setOnItemClickListener { item: Item<*>, _: View ->
        if (item is T) {
            callback(item)
        }
    }
}
