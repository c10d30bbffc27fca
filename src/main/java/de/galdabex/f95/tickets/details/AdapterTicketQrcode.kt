/*
 * Feeds a pager with one fragment per QR code. update swaps the whole list. Item ids come from
 * each code's hashCode, and containsItem checks against the same ids, so the adapter can tell
 * which page fragments to keep after an update. Each page gets the code's image URL and text
 * through its arguments.
 */
package de.galdabex.f95.tickets.details

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import de.galdabex.f95.R
import de.galdabex.f95.database.room.models.QrCode
import de.galdabex.f95.databinding.FragmentQrCodeBinding
import de.galdabex.f95.work.QrWorkManagerPreloader
import de.galdabex.utils.viewbinding.viewBinding

/**
 * One page per code: the code's image (the kept copy when preloaded) and its text.
 */
class AdapterTicketQrcode(fragment: Fragment) : FragmentStateAdapter(fragment) {
    private var codes: List<QrCode> = emptyList()

    fun update(qrCodes: List<QrCode>) {
        codes = qrCodes
        notifyDataSetChanged()
    }

    fun getOrNull(position: Int): QrCode? = codes.getOrNull(position)

    /** The position of the first code selector accepts, -1 for none. */
    fun findPos(selector: (QrCode) -> Boolean): Int = codes.indexOfFirst(selector)

    override fun getItemCount() = codes.size

    /**
     * Must agree with containsItem, or pages are dropped or kept wrongly after update.
     */
    override fun getItemId(position: Int) = codes[position].hashCode().toLong()

    override fun containsItem(itemId: Long) = codes.any { it.hashCode().toLong() == itemId }

    override fun createFragment(position: Int): Fragment = FragmentQrCode().apply {
        val code = codes[position]
        arguments = bundleOf("URL" to code.imageUrl, "TEXT" to code.text)
    }

    class FragmentQrCode : Fragment(R.layout.fragment_qr_code) {
        private val ui by viewBinding(FragmentQrCodeBinding::bind)

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val url = requireArguments().getString("URL")
            ui.codeText.text = requireArguments().getString("TEXT")
            // A copy stored by the preloader is used only if its file exists; otherwise Glide
            // loads from the URL.
            val kept = url?.let { QrWorkManagerPreloader.file(requireContext(), it) }?.takeIf { it.exists() }
            Glide.with(this).load(kept ?: url).into(ui.qrCode)
        }
    }
}
