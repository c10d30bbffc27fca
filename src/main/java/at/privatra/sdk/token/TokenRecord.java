/*
 * Holds a token id with its timestamp and converts it to and from JSON. Both directions use the
 * keys id and timestamp and the short UTC date format, so fromJson reads what toJsonString writes.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.core.BCDateTimeUtil;

import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenRecord extends JsonModel {

    private String tokenId;
    private Date timestamp;

    /**
     * Leaves both fields null for fromJson to fill; absent or null keys keep them null.
     */
    protected TokenRecord() {
    }

    protected TokenRecord(String tokenId, Date timestamp) {
        this.tokenId = tokenId;
        this.timestamp = timestamp;
    }

    @Override
    final void fromJson(JSONObject json) throws JSONException {
        if (!json.isNull("id")) {
            this.tokenId = json.getString("id");
        }
        if (!json.isNull("timestamp")) {
            timestamp = BCDateTimeUtil.INSTANCE.dateFromString(
                    json.getString("timestamp"),
                    BCDateTimeUtil.INSTANCE.getDATE_FORMAT_SHORT_UTC());
        }
    }

    @Override
    public final String toString() {
        return toJsonString();
    }

    @Override
    final String toJsonString() {
        // A LinkedHashMap keeps the output order as id first, then timestamp.
        LinkedHashMap<String, BCTokenJsonUtil.BCJsonEntry> content = new LinkedHashMap<>();
        content.put("id", new BCTokenJsonUtil.BCJsonEntry(tokenId));
        content.put("timestamp",
                new BCTokenJsonUtil.BCJsonEntry(
                        BCDateTimeUtil.INSTANCE.dateToString(
                                this.timestamp,
                                BCDateTimeUtil.INSTANCE.getDATE_FORMAT_SHORT_UTC())));
        return BCTokenJsonUtil.toJsonObject(content);
    }

}
