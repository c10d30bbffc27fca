/*
 * Groupie item that carries a nested RecyclerView's layout-manager state across item updates.
 * getChangePayload saves the old item's state as the change payload, and bind restores it from the
 * first payload. Subclasses call bindState during binding to install the save and restore lambdas.
 */
package de.galdabex.f95.bindables

import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.xwray.groupie.Item
import com.xwray.groupie.viewbinding.BindableItem
import com.xwray.groupie.viewbinding.GroupieViewHolder

abstract class StatefulBindableItem<T: ViewBinding> : BindableItem<T>() {
    protected var onSaveStateFunction: ((Unit) -> Parcelable?)? = null
    protected var onRestoreStateFunction: ((Parcelable) -> Unit)? = null

    /**
     * When bindState was never called or the item is unbound, no state is saved and the payload is
     * null.
     */
    override fun getChangePayload(newItem: Item<*>) = onSaveStateFunction?.invoke(Unit)

    override fun bind(ui: T, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is checked, and it is used only when it is a Parcelable.
        super.bind(ui, position, payloads)
        (payloads.firstOrNull() as? Parcelable)?.let { savedState ->
            onRestoreStateFunction?.invoke(savedState)
        }
    }

    override fun unbind(viewHolder: GroupieViewHolder<T>) {
        // Clearing both lambdas drops the references to the unbound view's layout manager.
        this.onSaveStateFunction = null
        this.onRestoreStateFunction = null
        super.unbind(viewHolder)
    }

    protected fun RecyclerView.bindState() {
        onSaveStateFunction = { layoutManager?.onSaveInstanceState() }
        onRestoreStateFunction = { layoutManager?.onRestoreInstanceState(it) }
    }

}
