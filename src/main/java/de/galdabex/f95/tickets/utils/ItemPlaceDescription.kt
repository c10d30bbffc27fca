/*
 * Shows one ticket location descriptor as a Groupie list item: bind writes the descriptor's title
 * and description into the two text views of item_place_description. The item id comes from the
 * descriptor's index, so two items with the same index count as the same entry when the list is
 * diffed.
 */
package de.galdabex.f95.tickets.utils

import android.view.View
import com.xwray.groupie.viewbinding.BindableItem
import de.galdabex.f95.R
import de.galdabex.f95.database.room.models.TicketLocationDescriptor
import de.galdabex.f95.databinding.ItemPlaceDescriptionBinding

/** One seat chip: "Block 32". */
class ItemPlaceDescription(private val descriptor: TicketLocationDescriptor) : BindableItem<ItemPlaceDescriptionBinding>(descriptor.index.toLong()) {
    override fun getLayout() = R.layout.item_place_description
    override fun initializeViewBinding(view: View) = ItemPlaceDescriptionBinding.bind(view)
    override fun bind(viewBinding: ItemPlaceDescriptionBinding, position: Int) {
        viewBinding.title.text = descriptor.title
        viewBinding.value.text = descriptor.description
    }
}
