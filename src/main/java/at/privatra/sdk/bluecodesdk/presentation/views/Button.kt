/*
 * Builds material buttons whose look and click behaviour come from a dialog action model.
 * createInstance picks a theme style attribute by action type and stores the model and optional
 * colors. Text, colors, layout params and the click handler are applied only when the view
 * attaches to a window, so the lateinit model must be set before attach.
 */
package at.privatra.sdk.bluecodesdk.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.business.models.BCUiDialogModel
import at.privatra.sdk.bluecodesdk.business.models.BCUiDialogModel.ActionModel
import at.privatra.sdk.bluecodesdk.presentation.extensions.dpToPx
import at.privatra.sdk.bluecodesdk.presentation.extensions.setTextColorRes
import at.privatra.sdk.bluecodesdk.presentation.extensions.setBackgroundTint
import at.privatra.sdk.bluecodesdk.presentation.extensions.setBackgroundTintRes
import com.google.android.material.button.MaterialButton

/**
 * adds a button with predefined styles based on [com.google.android.material.button.MaterialButton] to your view
 */
internal class Button @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * Set only by createInstance and read in updateAppearance, which runs on attach.
     */
    private lateinit var actionModel: BCUiDialogModel.ActionModel

    /**
     * A null color means the default resource for the action type is used.
     */
    private var textColor: Int? = null
    private var backgroundColor: Int? = null

    companion object {
        fun createInstance(
            context: Context,
            actionModel: BCUiDialogModel.ActionModel,
            @ColorInt textColor: Int? = null,
            @ColorInt backgroundColor: Int? = null
        ): Button {
            // PRIMARY and ERROR share the filled style and CANCEL uses the text-button style, so
            // the when is exhaustive over the enum.
            val style = when (actionModel.type) {
                ActionModel.Type.PRIMARY, ActionModel.Type.ERROR -> R.attr.bcuiButton
                ActionModel.Type.CANCEL -> R.attr.bcuiButtonTextButton
            }

            // The style is passed as defStyleAttr so it applies during construction, while the
            // fields are assigned afterwards but before any attach.
            return Button(context, defStyleAttr = style).apply {
                this.actionModel = actionModel
                this.textColor = textColor
                this.backgroundColor = backgroundColor
            }
        }
    }

    private fun updateAppearance() {
        text = actionModel.title
        when (actionModel.type) {
            ActionModel.Type.PRIMARY -> {
                // An explicit color wins over the default, so on PRIMARY a null textColor gives
                // white and a given one is used as is.
                textColor?.let { setTextColor(it) } ?: setTextColorRes(R.color.privatra_white)
                backgroundColor?.let { setBackgroundTint(it) } ?: setBackgroundTintRes(R.color.privatra_blue)
            }

            ActionModel.Type.ERROR -> {
                textColor?.let { setTextColor(it) } ?: setTextColorRes(android.R.color.white)
                backgroundColor?.let { setBackgroundTint(it) } ?: setBackgroundTintRes(R.color.privatra_light_red)
            }

            ActionModel.Type.CANCEL -> {
                textColor?.let { setTextColor(it) } ?: setTextColorRes(R.color.privatra_blue)
                backgroundColor?.let { setBackgroundTint(it) } ?: setBackgroundTintRes(android.R.color.transparent)
            }
        }

        // Full width with wrap height and an 8dp top margin, as LinearLayout params.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, context.dpToPx(8), 0, 0)
        }

        // The action is read at click time, so a later replacement of actionModel.action, such as
        // the dismiss wrapper in MessageDialog, takes effect.
        setOnClickListener { actionModel.action?.invoke() }
    }

    /**
     * Runs on every attach, so reattaching the view reapplies the appearance.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateAppearance()
    }
}
