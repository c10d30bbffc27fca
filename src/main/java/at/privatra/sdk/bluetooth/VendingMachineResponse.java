/*
 * Reply of the vending-machine lookup. Besides the common status fields it keeps the machine
 * description, a payload and an abort payload, each left null when its key is absent or JSON null.
 */
package at.privatra.sdk.bluetooth;

import org.json.JSONException;
import org.json.JSONObject;

final class VendingMachineResponse extends ApiResponse {

    // Class Attributes
    private BCVendingMachineImpl vendingMachine;
    private String payload;
    private String abortPayload;

    protected VendingMachineResponse(String bleSsid, JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        // The machine object is built from the nested vending_machine object together with the
        // ssid that was queried; a non-object value there throws JSONException.
        if (!jsonObject.isNull("vending_machine")) { vendingMachine = new BCVendingMachineImpl(bleSsid, jsonObject.getJSONObject("vending_machine")); }
        if (!jsonObject.isNull("payload")) { payload = jsonObject.getString("payload"); }
        if (!jsonObject.isNull("abort_payload")) { abortPayload = jsonObject.getString("abort_payload"); }
    }

    //
    // ---------------------------------------- GETTERS ---------------------------------------- //
    //
    protected final String getAbortPayload() {
        return abortPayload;
    }

    protected final String getPayload() {
        return payload;
    }

    protected final BCVendingMachineImpl getVendingMachine() {
        return vendingMachine;
    }
}
