/*
 * Shows a dialog model full screen by hosting BCUiDialogFragment inside this dialog fragment. The
 * model exists only in memory; if it is missing when the view is created, the dialog dismisses
 * itself. Each action is wrapped so that running it also closes the dialog.
 */
package at.privatra.sdk.bluecodesdk.presentation.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.business.models.BCUiDialogModel
import at.privatra.sdk.bluecodesdk.features.dialog.BCUiDialogFragment
import at.privatra.sdk.bluecodesdk.injection.KoinComponent

internal class MessageDialog : DialogFragment(), KoinComponent {

    companion object {
        fun createInstance(model: BCUiDialogModel) = MessageDialog().apply { this.model = model }
    }

    /**
     * Assigned only by createInstance and not put into arguments, so it is absent after system
     * recreation.
     */
    private lateinit var model: BCUiDialogModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set in onCreate, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BCUi_Theme_FullScreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.bcui_dialog, container, false)

        if (!this::model.isInitialized) {
            dismiss()
            return view
        }

        val fragment = BCUiDialogFragment.createInstance(model)
        if (!fragment.isAdded) {
            childFragmentManager.beginTransaction().apply {
                add(R.id.container, fragment)
                // Allowing state loss avoids an exception when the state has already been saved.
                commitAllowingStateLoss()
            }
        }

        // wraps each action so that the dialog is closed as well
        model.actions?.forEach { actionModel ->
            val action = actionModel.action
            // The original action is captured first, so the wrapper runs it and then dismisses,
            // and a null original still dismisses.
            actionModel.action = {
                action?.invoke()
                dismiss()
            }
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Done in onStart because the dialog window exists by then, making it fill the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
