/*
 * Converts the Bluetooth vending machine types into the DTOs of this package. The state, the
 * machine, the payment request and the error each get their own extension. The machine conversion
 * reuses the state mapping, builds a device DTO from the SSID and name, and converts each product.
 * It returns null when the state or SSID is absent. JvmName names the Java class that holds these
 * top-level functions BluebuyDtosKt.
 */
@file:JvmName("BluebuyDtosKt")

package at.privatra.sdk.bluecodesdk.rust.dtos

import at.privatra.sdk.bluecodesdk.rust.extenstions.formatAmount
import at.privatra.sdk.bluetooth.BCVendingMachine
import at.privatra.sdk.bluetooth.BCVendingMachineProduct
import at.privatra.sdk.bluetooth.BCVendingMachineState

/**
 * Maps each Bluetooth state to the DTO state of the same name, except TRYING_TO_CONNECT.
 */
internal fun BCVendingMachineState.toDto() : VendingMachineStates{
    return when (this) {
        BCVendingMachineState.NOT_CONNECTED -> VendingMachineStates.NOT_CONNECTED
        BCVendingMachineState.CONNECTED ->  VendingMachineStates.CONNECTED
        BCVendingMachineState.SESSION_STARTED -> VendingMachineStates.SESSION_STARTED
        BCVendingMachineState.APP_PRODUCT_SELECTION -> VendingMachineStates.APP_PRODUCT_SELECTION
        BCVendingMachineState.PRODUCT_SELECTED -> VendingMachineStates.PRODUCT_SELECTED
        BCVendingMachineState.APP_PRODUCT_SELECTED -> VendingMachineStates.APP_PRODUCT_SELECTED
        BCVendingMachineState.PAYMENT_DONE -> VendingMachineStates.PAYMENT_DONE
        BCVendingMachineState.VENDING_COMPLETE -> VendingMachineStates.VENDING_COMPLETE
        BCVendingMachineState.NOT_CONNECTED_DUE_TO_ERROR ->  VendingMachineStates.NOT_CONNECTED_DUE_TO_ERROR
        // A connection attempt still in progress is reported to the DTO side as NOT_CONNECTED.
        BCVendingMachineState.TRYING_TO_CONNECT -> VendingMachineStates.NOT_CONNECTED
    }
}




/**
 * A missing token or currency becomes an empty string. The amount is formatted with an empty first
 * argument and the currency, and the merchant is passed as is.
 */
internal fun BCVendingMachine.toPaymentDto() : VendingMachinePaymentRequestDto{
    return VendingMachinePaymentRequestDto(this.token ?: "", this.merchant, this.amount.formatAmount("", this.currency?:""), this.currency ?: "" )
}

internal fun BCVendingMachine.toDto() : VendingMachineDto?{
    // The state mapping never returns null, so this returns null only when the state or the SSID
    // is null.
    if(this.state?.toDto() == null || this.ssid == null){
        return null;
    }

    // The device DTO leaves its barcode at the default null.
    var deviceDto = BluebuyDeviceDto(this.ssid!!, this.name)

    // Null products are dropped, and a null list stays null. The price handed to formatAmount is
    // the amount times 100 plus amountDecimal, so 2 and 50 give 250. The raw amount and
    // amountDecimal are kept as well.
    var products = this.products?.filterNotNull()?.map { it ->
        VendingMachineProductDto(
            it.uniqueId.toString(),
            it.name,
            (it.amount * 100 + it.amountDecimal).formatAmount(null, this.currency ?: ""),
            it.imageUrl,
            it.amount,
            it.amountDecimal)
    }
    // The first two fields are left empty, and the state is mapped again from the value checked
    // above.
    return VendingMachineDto("", "", this.merchant, this.state!!.toDto(), deviceDto, products)
}

/**
 * Wraps the error type as the errorCode of a new error DTO.
 */
internal fun VendingMachineErrorTypes.toDto() : VendingMachineErrorDto{
    return VendingMachineErrorDto(errorCode = this)
}
