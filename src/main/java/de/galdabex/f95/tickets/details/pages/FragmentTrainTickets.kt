/*
 * Shows train-ticket QR codes in a swipeable pager, with state coming from a view model scoped to
 * the activity. When the view is created, shared helpers wire the pager and arrows to the UI state
 * flow and send pager scrolls to the ticket channel. Two flows are also collected into the views:
 * the selected admittance fills the match details, and ticket presence switches between an overlay
 * and the content. While the fragment is resumed, a page-change callback logs each QR code that is
 * shown and updates the arrows.
 */
package de.galdabex.f95.tickets.details.pages

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import de.galdabex.f95.R
import de.galdabex.f95.analytics.Analytics
import de.galdabex.f95.databinding.FragmentTrainTicketBinding
import de.galdabex.f95.tickets.details.AdapterTicketQrcode
import de.galdabex.f95.tickets.details.TicketsDetailUiState
import de.galdabex.f95.tickets.details.VmActivityTicket
import de.galdabex.f95.tickets.utils.fillBasicMatchData
import de.galdabex.f95.tickets.utils.setupScrollEventHandler
import de.galdabex.f95.tickets.utils.setupUiStateHandling
import de.galdabex.f95.tickets.utils.startRibbonAnimation
import de.galdabex.f95.tickets.utils.updateArrowEnabledStatus
import de.galdabex.utils.extensions.collectFlowInUi
import de.galdabex.utils.viewbinding.viewBinding

class FragmentTrainTickets : Fragment(R.layout.fragment_train_ticket) {
    private val ui by viewBinding(FragmentTrainTicketBinding::bind)
    /**
     * Scoped to the host activity, so this page shares its state and channels with the activity's
     * other ticket pages.
     */
    private val vm: VmActivityTicket by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Glide.with(this).load(R.drawable.rheinbahn_logo).into(ui.rheinbahnImage)

        setupUiStateHandling(
            ui.pager,
            vm.uiState,
            ui.arrowNext,
            ui.arrowPrev
        ) { uiState, adapter ->
            if (uiState is TicketsDetailUiState.TrainDetails)
                // Other UI states leave the adapter unchanged; TrainDetails supplies one QR code
                // per admittance, in list order.
                adapter.update(uiState.admittances.map { it.qrCode })
        }
        setupScrollEventHandler(ui.pager, vm.ticketChannel)

        collectFlowInUi(vm.selectedAdmittance) { pair ->
            fillBasicMatchData(pair, ui.start, ui.name, ui.eventContainer)
        }
        collectFlowInUi(vm.trainTicketPresent) {
            // Only an exact true counts as present, so a null value shows the overlay and hides
            // the content.
            ui.overlay.visibility = if (it == true) View.GONE else View.VISIBLE
            ui.content.visibility = if (it == true) View.VISIBLE else View.GONE
        }

    }

    override fun onResume() {
        super.onResume()
        ui.ribbon.startRibbonAnimation()
        Analytics.eventScreenView("train_tickets")
        // Registered here and removed in onPause, so the callback is attached once per resume and
        // stays silent while paused.
        ui.pager.registerOnPageChangeCallback(callback)
    }

    override fun onPause() {
        super.onPause()
        ui.pager.unregisterOnPageChangeCallback(callback)
    }

    /**
     * Built with the fragment, but ui is only read inside onPageSelected, after the view exists.
     */
    private val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            (ui.pager.adapter as? AdapterTicketQrcode)?.getOrNull(position)?.let { qrCode ->
                Analytics.eventTicketDisplay(qrCode)
            }

            // If the adapter has no QR code at this position, only the analytics event is skipped;
            // the arrow update still runs.
            updateArrowEnabledStatus(vm.toolbarModule.admittancePos, ui.pager, ui.arrowPrev, ui.arrowNext, position, vm.admittanceChannel)
        }
    }

}
