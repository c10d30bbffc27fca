/*
 * Describes a vending machine as a Parcelable, exposing its identity, products, amount, currency
 * and state. It also offers operations to connect with a barcode, select a product, and cancel or
 * finalize a payment. Results arrive through two nullable callbacks: one for connection events,
 * and one for payment requests and dropped products. Each of these callbacks passes the machine
 * and a nullable error.
 */
package at.privatra.sdk.bluetooth

import android.os.Parcel
import android.os.Parcelable

/**
 * BCVendingMachine represents a Privatra-compatible vending machine.
 */
interface BCVendingMachine : Parcelable {
    val ssid: String
    val merchant: String

    val name: String

    val products: List<BCVendingMachineProduct>
    val amount: Int
    val currency: String
    val state: BCVendingMachineState

    val token: String

    fun setProductCallback(productCallback: BCVendingMachineProductCallback?)

    /**
     * Connect to the vending machine.
     */
    fun connect(barcode: String)

    fun disconnect()

    fun didSelectProduct(product: BCVendingMachineProduct)

    /**
     * Cancels the payment.
     */
    fun cancelPayment()

    /**
     * Finalizes the payment.
     */
    fun finalizePayment(token: String, barcode: String)

    fun setConnectionCallback(connectionCallback: BCVendingMachineConnectionCallback?)

    interface BCVendingMachineProductCallback {
        fun requestPayment(
            vendingMachine: BCVendingMachine?,
            error: Exception?
        )

        fun didDropProduct(vendingMachine: BCVendingMachine?, error: Exception?)
    }

    interface BCVendingMachineConnectionCallback {
        fun didDisconnect(
            vendingMachine: BCVendingMachine?,
            error: Exception?
        )

        fun didConnect(
            vendingMachine: BCVendingMachine?,
            error: Exception?
        )
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BCVendingMachine> =
            object : Parcelable.Creator<BCVendingMachine> {
                override fun createFromParcel(parcel: Parcel): BCVendingMachine {
                    // Whatever implementation wrote the parcel, it is always read back as a
                    // BCVendingMachineImpl.
                    return BCVendingMachineImpl(parcel)
                }

                override fun newArray(size: Int): Array<BCVendingMachine?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
