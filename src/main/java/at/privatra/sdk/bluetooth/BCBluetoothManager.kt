/*
 * Declares the Bluetooth entry point for finding vending machines. Callers configure it through
 * init with a Context, an Environment and a ProviderRepository, then check hardware support and
 * permissions and start or stop scans. Missing permissions, each machine found and the end of a
 * scan are reported through the callback given to setCallback.
 */
package at.privatra.sdk.bluetooth

import android.content.Context
import at.privatra.sdk.bluecodesdk.R
import at.privatra.sdk.bluecodesdk.business.provider.ProviderRepository

interface BCBluetoothManager {
    enum class Environment {
        PRODUCTION, SANDBOX, STAGING;

        /**
         * Reads the REST root URL from string resources, which is why a Context is needed; each
         * environment maps to its own resource, and the fallback branch uses the production one.
         */
        fun getRestRootUrl(context: Context): String =
            when (this) {
                SANDBOX -> context.getString(R.string.privatra_sdk_bluetooth_rest_root_url_sandbox)
                STAGING -> context.getString(R.string.privatra_sdk_bluetooth_rest_root_url_staging)
                PRODUCTION -> context.getString(R.string.privatra_sdk_bluetooth_rest_root_url_production)
                else -> context.getString(R.string.privatra_sdk_bluetooth_rest_root_url_production)
            }


        /**
         * SANDBOX and STAGING give 3, while PRODUCTION falls to the else branch and gives 9.
         */
        fun getLogLevel(): Int = when (this) {
            SANDBOX, STAGING -> 3
            else -> 9
        }
    }

    fun init(
        context: Context,
        environment: Environment,
        customEndpoint: String? = null,
        providerRepository: ProviderRepository
    )

    fun hardwareSupportsBluetooth(): Boolean
    fun userGrantedBluetoothPermission(): Boolean
    fun getBluetoothPermissions(): Array<String>
    fun setCallback(callback: BCBluetoothManagerCallback)

    fun startScanForVendingMachines()

    fun stopScanForVendingMachines()

    interface BCBluetoothManagerCallback {
        fun onBluetoothPermissionMissing(missingPermissions: Array<out String>?)
        fun didFindVendingMachine(vendingMachine: BCVendingMachine?)
        fun didFinishScanForVendingMachines(
            vendingMachines: List<BCVendingMachine?>?,
            error: Exception?
        )
    }

    companion object {
        /**
         * Builds a new BCBluetoothManagerImpl on every call; the bluetooth injection module wraps
         * this in a Koin single.
         */
        fun create() = BCBluetoothManagerImpl()
    }
}
