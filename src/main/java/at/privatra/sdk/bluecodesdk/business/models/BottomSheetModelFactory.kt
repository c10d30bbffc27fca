/*
 * Holds one set of title, lifecycle callbacks and background colour, and stamps them onto a new
 * bottom sheet model of whichever kind is requested. Callers add only what a kind needs: a scan
 * callback, a URL, or an optional will-dismiss callback. Every create call returns a new model, so
 * models built from one factory share the same callback instances.
 */
package at.privatra.sdk.bluecodesdk.business.models

internal class BottomSheetModelFactory(
    val title: String?,
    private val onBottomSheetOpened: () -> Unit,
    private val onBottomSheetPopped: () -> Unit,
    private val onBottomSheetDismissed: () -> Unit,
    val backgroundColor: Int?,
) {

    /**
     * Both this and createCustomModel take no extra input; the resulting models leave the
     * will-dismiss callback at the base default of null.
     */
    fun createBluebuyModel() = BottomSheetBluebuyModel(
        title = title,
        onBottomSheetOpened = onBottomSheetOpened,
        onBottomSheetPopped = onBottomSheetPopped,
        onBottomSheetDismissed = onBottomSheetDismissed,
        backgroundColor = backgroundColor,
    )

    /**
     * The scan callback goes only to the camera model, alongside the shared fields.
     */
    fun createCameraModel(codeScannedCallback: (String) -> Unit) = BottomSheetCameraModel(
        title = title,
        codeScannedCallback = codeScannedCallback,
        onBottomSheetOpened = onBottomSheetOpened,
        onBottomSheetPopped = onBottomSheetPopped,
        onBottomSheetDismissed = onBottomSheetDismissed,
        backgroundColor = backgroundColor,
    )

    /**
     * This and createOnboardingModel are the only builders that forward a will-dismiss callback,
     * which may be null.
     */
    fun createSettingsModel(onBottomSheetWillDismiss: (() -> Unit)?) = BottomSheetSettingsModel(
        title = title,
        onBottomSheetOpened = onBottomSheetOpened,
        onBottomSheetPopped = onBottomSheetPopped,
        onBottomSheetWillDismiss = onBottomSheetWillDismiss,
        onBottomSheetDismissed = onBottomSheetDismissed,
        backgroundColor = backgroundColor,
    )

    fun createOnboardingModel(url: String, onBottomSheetWillDismiss: (() -> Unit)?) = BottomSheetOnboardingModel(
        title = title,
        url = url,
        onBottomSheetOpened = onBottomSheetOpened,
        onBottomSheetPopped = onBottomSheetPopped,
        onBottomSheetWillDismiss = onBottomSheetWillDismiss,
        onBottomSheetDismissed = onBottomSheetDismissed,
        backgroundColor = backgroundColor,
    )

    fun createCustomModel() = BottomSheetCustomModel(
        title = title,
        onBottomSheetOpened = onBottomSheetOpened,
        onBottomSheetPopped = onBottomSheetPopped,
        onBottomSheetDismissed = onBottomSheetDismissed,
        backgroundColor = backgroundColor,
    )

    /**
     * customUrl is stored on the model and loaded only when its fragment is created.
     */
    fun createCustomUrlModel(customUrl: String) = BottomSheetCustomUrlModel(
        title = title,
        customUrl = customUrl,
        onBottomSheetOpened = onBottomSheetOpened,
        onBottomSheetPopped = onBottomSheetPopped,
        onBottomSheetDismissed = onBottomSheetDismissed,
        backgroundColor = backgroundColor,
    )
}
