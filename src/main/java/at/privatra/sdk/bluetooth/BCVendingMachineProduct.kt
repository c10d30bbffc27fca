/*
 * Declares a Parcelable product offered by a vending machine, with amount, amountDecimal, a
 * numeric id, a name and an image URL; CREATOR always rebuilds it as BCVendingMachineProductImpl.
 */
package at.privatra.sdk.bluetooth

import android.os.Parcel
import android.os.Parcelable

/**
 * Product which is provided by a [BCVendingMachine].
 */
interface BCVendingMachineProduct : Parcelable {
    val amount: Int
    val amountDecimal: Int
    val uniqueId: Int
    val name: String
    val imageUrl: String

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BCVendingMachineProduct?> {
            override fun createFromParcel(parcel: Parcel) = BCVendingMachineProductImpl(parcel)
            override fun newArray(size: Int) = arrayOfNulls<BCVendingMachineProduct>(size)
        }
    }
}
