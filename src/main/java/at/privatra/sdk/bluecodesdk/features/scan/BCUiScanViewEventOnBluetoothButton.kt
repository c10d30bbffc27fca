/*
 * Singleton event for the Bluetooth button, of event type ALL.
 */
package at.privatra.sdk.bluecodesdk.features.scan

import at.privatra.sdk.bluecodesdk.public_.models.BCUiEventType

object BCUiScanViewEventOnBluetoothButton : BCUiScanViewEvent(BCUiEventType.ALL)
