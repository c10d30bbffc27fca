/*
 * Holds the current sheet model in memory; a dismissal reaches its callback and is skipped when
 * either is null.
 */
package at.privatra.sdk.bluecodesdk.business.bottomsheet

import at.privatra.sdk.bluecodesdk.business.models.BottomSheetModel

internal class BottomSheetRepositoryImpl : BottomSheetRepository {
    override var model: BottomSheetModel? = null

    override fun onWillDismiss() {
        model?.onBottomSheetWillDismiss?.invoke()
    }
}
