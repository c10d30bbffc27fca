/*
 * Shows the member page in a child FragmentWebView. The child is added once to subcontainer and
 * found again by id afterwards, so recreation reuses the restored child. Hiding or showing this
 * fragment hides or shows the child as well, which turns the child's back-in-page handling off
 * while it is hidden. canWebViewGoBack lets the host ask whether back will stay inside the page.
 */
package de.galdabex.f95

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import de.galdabex.f95.databinding.FragmentMemberBinding
import de.galdabex.utils.viewbinding.viewBinding

/**
 * The member area: the club's member page, with back going back in the page.
 */
class FragmentMember : Fragment(R.layout.fragment_member) {
    private val ui by viewBinding(FragmentMemberBinding::bind)

    companion object {
        @JvmStatic
        fun newInstance() = FragmentMember()
    }

    private val page: FragmentWebView?
        get() = childFragmentManager.findFragmentById(R.id.subcontainer) as? FragmentWebView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child is added only when none exists, for example none restored after recreation, so
        // a second page is never stacked.
        if (page == null) {
            childFragmentManager.beginTransaction()
                .add(ui.subcontainer.id, FragmentWebView.newInstance(getString(R.string.url_member), false))
                .commitNow()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        page?.let { if (hidden) childFragmentManager.beginTransaction().hide(it).commitNow() else childFragmentManager.beginTransaction().show(it).commitNow() }
    }

    /**
     * Returns false when there is no child or when the child has no view.
     */
    fun canWebViewGoBack(): Boolean = page?.canWebViewGoBack() == true
}
