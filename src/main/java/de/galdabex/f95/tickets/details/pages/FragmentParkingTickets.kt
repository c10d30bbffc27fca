/*
 * Shows a parking-ticket detail screen with a pager of QR codes, a list of location descriptions,
 * match data, an image and previous/next arrows. All data comes from the activity-scoped view
 * model. The pager is filled from uiState, and the match data and locations from
 * selectedParkingData. The toolbar config sets the pager background. The page-change callback is
 * registered in onResume and removed in onPause, so it runs only while the screen is resumed.
 */
package de.galdabex.f95.tickets.details.pages

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.xwray.groupie.GroupieAdapter
import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.databinding.FragmentParkingTicketsBinding
import de.galdabex.f95.tickets.details.AdapterTicketQrcode
import de.galdabex.f95.tickets.details.TicketsDetailUiState
import de.galdabex.f95.tickets.details.VmActivityTicket
import de.galdabex.f95.tickets.utils.ItemPlaceDescription
import de.galdabex.f95.tickets.utils.fillBasicMatchData
import de.galdabex.f95.tickets.utils.setupLocationRecycler
import de.galdabex.f95.tickets.utils.setupUiStateHandling
import de.galdabex.f95.tickets.utils.startRibbonAnimation
import de.galdabex.f95.tickets.utils.updateArrowEnabledStatus
import de.galdabex.f95.utils.toColorInt
import de.galdabex.utils.extensions.collectFlowInUi
import de.galdabex.utils.viewbinding.viewBinding

class FragmentParkingTickets : Fragment(R.layout.fragment_parking_tickets) {

    private val ui: FragmentParkingTicketsBinding by viewBinding(FragmentParkingTicketsBinding::bind)
    private val vm: VmActivityTicket by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ui.locationRecycler.setupLocationRecycler(requireContext())

        // The location update below runs only if the recycler's adapter is a GroupieAdapter; with
        // any other adapter, or none, the safe cast gives null and the update is skipped.
        collectFlowInUi(vm.selectedParkingData) { parkingData ->
            fillBasicMatchData(parkingData, ui.start, includeEvent = ui.eventContainer)

            (ui.locationRecycler.adapter as? GroupieAdapter)?.update(parkingData.first?.orderedLocationDescriptors?.map(::ItemPlaceDescription).orEmpty())
        }

        setupUiStateHandling(
            ui.pager,
            flow = vm.uiState,
            nextView = ui.arrowNext,
            prevView = ui.arrowPrev,
            handleUIState = { uiState, adapter ->
                if (uiState is TicketsDetailUiState.ParkingDetails) {
                    // Any other UI state leaves the pager's current items unchanged.
                    adapter.update(uiState.tickets.map { it.qrCode })
                }
            },
        )

        Glide.with(this)
            .load(R.drawable.tickets_parking)
            .into(ui.parkingImage)

        collectFlowInUi(vm.toolbarModule.toolbarConfig) {
            // A null config or null color sets the background to null, clearing it.
            ui.pager.background = it?.backgroundColor?.let { color -> ColorDrawable(color.toColorInt()) }
        }
    }

    override fun onResume() {
        super.onResume()

        ui.ribbon.startRibbonAnimation()
        Analytics.eventScreenView("parking_tickets")

        val pager = ui.pager
        pager.registerOnPageChangeCallback(callback)
        // With three pages and a stored position of 0, the previous arrow is disabled and the next
        // arrow is enabled, because 2 != 0.
        val current = vm.toolbarModule.parkingTicketPos.value
        val itemCount = pager.adapter?.itemCount ?: 0

        ui.arrowPrev.isEnabled = current != 0
        ui.arrowNext.isEnabled = itemCount - 1 != current
    }

    override fun onPause() {
        super.onPause()
        ui.pager.unregisterOnPageChangeCallback(callback)
    }

    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            (ui.pager.adapter as? AdapterTicketQrcode)?.getOrNull(position)?.let {
                Analytics.eventTicketDisplay(it)
            }

            // Passes the selected position on together with the stored parking-ticket position and
            // both arrows.
            updateArrowEnabledStatus(vm.toolbarModule.parkingTicketPos, ui.pager, ui.arrowPrev, ui.arrowNext, position)
        }
    }
}
