/*
 * Maps the public environment one-to-one onto the bluetooth and token managers' Environment enums.
 * Both `when` expressions are exhaustive, so a new BCUiEnvironment constant will not compile until
 * both mappings are extended.
 */
package at.privatra.sdk.bluecodesdk.public_.models

import at.privatra.sdk.bluetooth.BCBluetoothManager
import at.privatra.sdk.token.BCTokenManager

internal fun BCUiEnvironment.toBluetoothEnvironment(): BCBluetoothManager.Environment = when (this) {
    BCUiEnvironment.PRODUCTION -> BCBluetoothManager.Environment.PRODUCTION
    BCUiEnvironment.SANDBOX -> BCBluetoothManager.Environment.SANDBOX
    BCUiEnvironment.STAGING -> BCBluetoothManager.Environment.STAGING
}

internal fun BCUiEnvironment.toTokenEnvironment(): BCTokenManager.Environment = when (this) {
    BCUiEnvironment.PRODUCTION -> BCTokenManager.Environment.PRODUCTION
    BCUiEnvironment.SANDBOX -> BCTokenManager.Environment.SANDBOX
    BCUiEnvironment.STAGING -> BCTokenManager.Environment.STAGING
}
