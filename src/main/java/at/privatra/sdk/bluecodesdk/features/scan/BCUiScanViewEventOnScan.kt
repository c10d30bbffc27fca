/*
 * Scan event carrying the scanned code text, of type ALL.
 */
package at.privatra.sdk.bluecodesdk.features.scan

import at.privatra.sdk.bluecodesdk.public_.models.BCUiEventType

class BCUiScanViewEventOnScan(val code: String) : BCUiScanViewEvent(BCUiEventType.ALL)
