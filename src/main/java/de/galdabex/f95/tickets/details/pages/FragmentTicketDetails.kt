/*
 * Shows a ticket's details: a ViewPager2 of QR codes filled from the activity-scoped view model's
 * UI state, plus match data, owner name and location items from its selected ticket/match pair.
 * The pager position is kept in vm.toolbarModule.ticketPos, which onResume restores before it
 * hooks up the page-change callback. That callback is registered only between onResume and
 * onPause, and it logs each shown QR code and refreshes the previous/next arrows through
 * updateArrowEnabledStatus.
 */
package de.galdabex.f95.tickets.details.pages

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.flexbox.JustifyContent
import com.xwray.groupie.GroupieAdapter
import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.database.Match
import de.galdabex.f95.database.room.views.FullTicket
import de.galdabex.f95.databinding.FragmentTicketDetailsBinding
import de.galdabex.f95.tickets.details.AdapterTicketQrcode
import de.galdabex.f95.tickets.details.TicketsDetailUiState
import de.galdabex.f95.tickets.details.VmActivityTicket
import de.galdabex.f95.tickets.utils.ItemPlaceDescription
import de.galdabex.f95.tickets.utils.fillBasicMatchData
import de.galdabex.f95.tickets.utils.setupLocationRecycler
import de.galdabex.f95.tickets.utils.setupScrollEventHandler
import de.galdabex.f95.tickets.utils.setupUiStateHandling
import de.galdabex.f95.tickets.utils.startRibbonAnimation
import de.galdabex.f95.tickets.utils.updateArrowEnabledStatus
import de.galdabex.utils.extensions.collectFlowInUi
import de.galdabex.utils.viewbinding.viewBinding

class FragmentTicketDetails : Fragment(R.layout.fragment_ticket_details)
{
	private val ui by viewBinding (FragmentTicketDetailsBinding::bind)
	private val vm: VmActivityTicket by activityViewModels()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?)
	{
		super.onViewCreated(view, savedInstanceState)

		// Only a TicketDetails state feeds the adapter, with one QR code per ticket in list order;
		// other states leave it untouched here.
		setupUiStateHandling(ui.pager, vm.uiState, ui.arrowNext, ui.arrowPrev, { state, adapter -> // this will apply the state produced by the vm
			if (state is TicketsDetailUiState.TicketDetails) adapter.update(state.tickets.map { it.qrCode })
		})

		collectFlowInUi(vm.selectedData, body = { data -> fillMatchData(data) })

		setupScrollEventHandler(ui.pager, vm.admittanceChannel)

		// Spreads the location items across each row with space between them.
		ui.locationRecycler.setupLocationRecycler(requireContext()){it.justifyContent = JustifyContent.SPACE_BETWEEN}
	}

	private fun fillMatchData(data: Pair<FullTicket?, Match>)
	{
		fillBasicMatchData(data, ui.start, ui.name, ui.eventContainer)
		// Runs after fillBasicMatchData so the owner name replaces whatever that call put in
		// ui.name; with no ticket it is set to null, and the location list below falls back to an
		// empty list.
		ui.name.text = data.first?.ticket?.details?.ownerName

		(ui.locationRecycler.adapter as? GroupieAdapter)?.update(data.first?.orderedLocationDescriptors?.map { ItemPlaceDescription(it) } ?: emptyList())
	}

	override fun onResume()
	{
		super.onResume()
		// Jumps without animation while the callback is not yet registered, so the jump is not
		// logged and the arrows are set by the explicit call that follows.
		ui.pager.setCurrentItem(vm.toolbarModule.ticketPos.value,  false)
		updateArrowEnabledStatus(vm.toolbarModule.ticketPos, ui.pager, ui.arrowPrev, ui.arrowNext, vm.toolbarModule.ticketPos.value, vm.ticketChannel)
		ui.ribbon.startRibbonAnimation()
		Analytics.eventScreenView("tickets")
		ui.pager.registerOnPageChangeCallback(callback)
	}

	override fun onPause()
	{
		super.onPause()
		// Pairs with the registration in onResume so that each resume adds the callback only once.
		ui.pager.unregisterOnPageChangeCallback(callback)
	}

	private val callback = object: ViewPager2.OnPageChangeCallback()
	{
		override fun onPageSelected(position: Int)
		{
			(ui.pager.adapter as? AdapterTicketQrcode)?.getOrNull(position)?.also { qr -> Analytics.eventTicketDisplay(qr) }
			// Logging above happens only when the adapter has an item at this position, but the
			// arrows update either way.
			updateArrowEnabledStatus(vm.toolbarModule.ticketPos, ui.pager, ui.arrowPrev, ui.arrowNext, position, vm.ticketChannel)
		}
	}
}
