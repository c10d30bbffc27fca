/*
 * Why a vending machine purchase failed, a Bluetooth or a payment cause; the SerializedName
 * strings are the names in the page's JSON.
 */
package at.privatra.sdk.bluecodesdk.rust.dtos

import com.google.gson.annotations.SerializedName

enum class VendingMachineErrorTypes {
    @SerializedName("bluetoothConnectionFailed")
    BLUETOOTH_CONNECTION_FAILED,
    @SerializedName("bluetoothDisabled")
    BLUETOOTH_DISABLED,
    @SerializedName("paymentError")
    PAYMENT_ERROR,
    @SerializedName("paymentFailed")
    PAYMENT_FAILED
}
