package at.privatra.sdk.bluecodesdk.features.bottomsheet

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import at.privatra.sdk.bluecodesdk.business.bottomsheet.BottomSheetRepository
import at.privatra.sdk.bluecodesdk.business.models.BottomSheetModel
import at.privatra.sdk.bluecodesdk.features.webview.common.WebNavigable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * The bottom sheet's state: the model it shows (opened once taken), and back and close handling.
 */
internal class BottomSheetViewModel(application: Application, bottomSheetRepository: BottomSheetRepository) : AndroidViewModel(application) {

    val model: BottomSheetModel? = bottomSheetRepository.model?.also { it.onBottomSheetOpened() }

    /**
     * The content's height in pixels: the model's share of the screen.
     */
    val contentHeight: Int = application.resources.displayMetrics.heightPixels * (model?.heightInPercent ?: 100) / 100

    val navigateBack = MutableSharedFlow<Unit>()
    val dismiss = MutableSharedFlow<Unit>()

    /**
     * Back goes back in the top page if it can, else to the previous content.
     */
    fun onBackPressed(top: Fragment?) {
        if ((top as? WebNavigable)?.navigateBack() == true) return
        viewModelScope.launch { navigateBack.emit(Unit) }
    }

    fun popBackStack() {
        model?.onBottomSheetPopped?.invoke()
    }

    fun onClosePressed() {
        model?.onBottomSheetWillDismiss?.invoke()
        viewModelScope.launch { dismiss.emit(Unit) }
    }

    fun onDismissed() {
        model?.onBottomSheetDismissed?.invoke()
    }
}
