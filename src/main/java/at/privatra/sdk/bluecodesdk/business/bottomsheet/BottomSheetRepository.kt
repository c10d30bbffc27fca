package at.privatra.sdk.bluecodesdk.business.bottomsheet

import at.privatra.sdk.bluecodesdk.business.models.BottomSheetModel

/**
 * The bottom sheet being shown: its model, handed from the navigation to the sheet.
 */
internal interface BottomSheetRepository {
    var model: BottomSheetModel?

    /**
     * Tells the sheet's content that the sheet is about to close.
     */
    fun onWillDismiss()
}
