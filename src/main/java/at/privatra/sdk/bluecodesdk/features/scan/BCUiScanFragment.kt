/*
 * Abstract scan fragment; its factory passes the scanned-code callback to
 * BCUiScanFragmentImpl.createInstance and returns the result.
 */
package at.privatra.sdk.bluecodesdk.features.scan

import at.privatra.sdk.bluecodesdk.public_.views.base.BCUiBaseFragment

abstract class BCUiScanFragment(protected val codeScannedCallback: (String) -> Unit) : BCUiBaseFragment() {
    companion object {
        fun createInstance(codeScannedCallback: (String) -> Unit): BCUiScanFragment = BCUiScanFragmentImpl.createInstance(codeScannedCallback)
    }
}
