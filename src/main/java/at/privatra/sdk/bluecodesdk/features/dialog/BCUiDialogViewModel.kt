package at.privatra.sdk.bluecodesdk.features.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import at.privatra.sdk.bluecodesdk.business.models.BCUiDialogModel

/**
 * The message dialog's model, kept across configuration changes.
 */
internal class BCUiDialogViewModel(application: Application) : AndroidViewModel(application) {
    var model: BCUiDialogModel? = null
}
