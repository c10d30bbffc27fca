/*
 * Reply of payment initialisation and of starting a product purchase. After the common status
 * fields it holds the session, merchant, token, amount and currency sent back. Each key is read
 * only when present and not JSON null, so an absent string stays null.
 */
package at.privatra.sdk.bluetooth;

import org.json.JSONException;
import org.json.JSONObject;

final class PaymentInitResponse extends ApiResponse {

    // Class Attributes
    private int amount;
    private String currency;
    private String merchant;
    private String sessionUuid;
    private String token;

    protected PaymentInitResponse(JSONObject jsonObject) throws JSONException {
        super(jsonObject);

        if (!jsonObject.isNull("session_uuid")) { sessionUuid = jsonObject.getString("session_uuid"); }
        if (!jsonObject.isNull("merchant")) { merchant = jsonObject.getString("merchant"); }
        if (!jsonObject.isNull("token")) { token = jsonObject.getString("token"); }
        // An absent amount stays 0, the same as a real zero. getInt converts numeric strings and
        // throws JSONException for values it cannot turn into an int.
        if (!jsonObject.isNull("amount")) { amount = jsonObject.getInt("amount"); }
        if (!jsonObject.isNull("currency")) { currency = jsonObject.getString("currency"); }
    }

    //
    // ---------------------------------------- GETTERS ---------------------------------------- //
    //
    protected final int getAmount() {
        return amount;
    }

    protected final String getCurrency() {
        return currency;
    }

    protected final String getMerchant() {
        return merchant;
    }

    protected final String getSessionUuid() {
        return sessionUuid;
    }

    protected final String getToken() {
        return token;
    }
}
