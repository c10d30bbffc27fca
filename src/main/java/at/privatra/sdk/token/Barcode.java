/*
 * Holds one barcode string with its expiry time. The value is parsed from and serialized to JSON
 * using the same short UTC date format from BCDateTimeUtil on both sides.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.core.BCDateTimeUtil;

import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class Barcode extends JsonModel {
    private String barcode;
    private Date validUntil;

    /**
     * Fields stay null until fromJson fills them.
     */
    protected Barcode() {
        // Nothing to do here.
    }

    @Override
    final void fromJson(JSONObject jsonObj) throws JSONException {
        // Unlike BankDetails, this method has no null check, so a null jsonObj throws
        // NullPointerException here.
        if (!jsonObj.isNull("barcode")) {
            this.barcode = jsonObj.getString("barcode");
        }
        if (!jsonObj.isNull("valid_until")) {
            // Read with the same format that toJsonString writes, so a value written by
            // toJsonString can be read back here.
            this.validUntil = BCDateTimeUtil.INSTANCE
                    .dateFromString(jsonObj.getString("valid_until"), BCDateTimeUtil.INSTANCE.getDATE_FORMAT_SHORT_UTC());
        }
    }

    protected final String getBarcode() {
        return barcode;
    }

    protected final Date getValidUntil() {
        return validUntil;
    }

    @Override
    public final String toString() {
        return toJsonString();
    }

    @Override
    final String toJsonString() {
        final LinkedHashMap<String, BCTokenJsonUtil.BCJsonEntry> entries = new LinkedHashMap<>();
        entries.put("barcode", new BCTokenJsonUtil.BCJsonEntry(barcode));
        entries.put("valid_until", new BCTokenJsonUtil.BCJsonEntry(BCDateTimeUtil.INSTANCE
                .dateToString(validUntil, BCDateTimeUtil.INSTANCE.getDATE_FORMAT_SHORT_UTC())));
        return BCTokenJsonUtil.toJsonObject(entries);
    }
}
