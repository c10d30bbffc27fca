/*
 * Builds a message screen in code as a vertical, centered column with the model's title, message
 * and one button per action. createInstance stores the model in a plain field, and onCreateView
 * hands it to the view model. A fragment re-created after a configuration change has that field
 * null again, so it still draws from the model the view model kept.
 */
package at.privatra.sdk.bluecodesdk.features.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import at.privatra.sdk.bluecodesdk.business.models.BCUiDialogModel
import at.privatra.sdk.bluecodesdk.injection.KoinComponent
import at.privatra.sdk.bluecodesdk.presentation.extensions.dpToPx
import at.privatra.sdk.bluecodesdk.presentation.views.Button
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shows a message: its title, text and one button per action.
 */
internal class BCUiDialogFragment : Fragment(), KoinComponent {
    private val viewModel: BCUiDialogViewModel by viewModel()
    private var model: BCUiDialogModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only a non-null field overwrites the view model's model, so a re-created instance keeps
        // the earlier one.
        model?.let { viewModel.model = it }
        val context = requireContext()
        // 24 dp converted to pixels for the current density, used on all four sides.
        val padding = context.dpToPx(24)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            // With no model, the column stays empty; a missing title, message or action list just
            // leaves out those views.
            viewModel.model?.let { model ->
                model.title?.let { addView(TextView(context).apply { text = it; textSize = 20f }) }
                model.message?.let { addView(TextView(context).apply { text = it }) }
                model.actions?.forEach { addView(Button.createInstance(context, it)) }
            }
        }
    }

    companion object {
        fun createInstance(model: BCUiDialogModel) = BCUiDialogFragment().apply { this.model = model }
    }
}
