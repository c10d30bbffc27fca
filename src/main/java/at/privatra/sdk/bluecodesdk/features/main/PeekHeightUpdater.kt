package at.privatra.sdk.bluecodesdk.features.main

// Sets the bottom sheet peek height to the measured height minus the offset.
internal class PeekHeightUpdater(private val fragment: MainFragment, private val offset: Int) : (Int) -> Unit {

    override fun invoke(value: Int) {
        // Height 800 with offset 120 gives 680; skipped while bottomSheetBehavior is null.
        fragment.bottomSheetBehavior?.peekHeight = value - offset
        fragment.updateVasHeightByState()
    }
}
