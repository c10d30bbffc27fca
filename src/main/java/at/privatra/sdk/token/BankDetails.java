/*
 * Holds a bank's country, name, BIC, BLZ, logo URLs and background colour, read from a JSON object
 * and written back under the same keys. fromJson copies only keys whose values are present and not
 * JSON null, so an absent key leaves its field null. toJsonString emits all seven keys in a fixed
 * order through BCTokenJsonUtil.
 */
package at.privatra.sdk.token;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class BankDetails extends JsonModel {
    private String country;
    private String bankName;
    private String bic;
    private String blz;
    private String logoUrl;
    private String logoHeaderUrl;
    private String backgroundColor;

    /**
     * Constructor.
     * <p/>
     * {
     * "country": "AT",
     * "name": "BK_NAME",
     * "bic": null,
     * "blz": null,
     * "logo_url": "BK_LOGO_URL",
     * "logo_header_url": "BK_LOGO_HEADER_URL",
     * "background_color": "BK_BACKGROUND_COLOR"
     * }
     */
    protected BankDetails(JSONObject jsonObj) throws JSONException {
        // Parsing happens during construction, so a malformed value surfaces as a JSONException
        // from the constructor.
        fromJson(jsonObj);
    }

    @Override
    final void fromJson(JSONObject jsonObj) throws JSONException {
        // A null object leaves every field null instead of throwing.
        if (jsonObj == null) {
            return;
        }
        // isNull is true both for a missing key and for an explicit JSON null, so either case
        // keeps the field unset.
        if (!jsonObj.isNull("country")) {
            this.country = jsonObj.getString("country");
        }
        if (!jsonObj.isNull("name")) {
            this.bankName = jsonObj.getString("name");
        }
        if (!jsonObj.isNull("bic")) {
            this.bic = jsonObj.getString("bic");
        }
        if (!jsonObj.isNull("blz")) {
            this.blz = jsonObj.getString("blz");
        }
        if (!jsonObj.isNull("logo_url")) {
            this.logoUrl = jsonObj.getString("logo_url");
        }
        if (!jsonObj.isNull("logo_header_url")) {
            this.logoHeaderUrl = jsonObj.getString("logo_header_url");
        }
        if (!jsonObj.isNull("background_color")) {
            this.backgroundColor = jsonObj.getString("background_color");
        }
    }

    protected final String getBackgroundColor() {
        return backgroundColor;
    }

    protected final String getCountry() {
        return country;
    }

    protected final String getLogoHeaderUrl() {
        return logoHeaderUrl;
    }

    protected final String getLogoUrl() {
        return logoUrl;
    }

    protected final String getBankName() {
        return bankName;
    }

    @Override
    public final String toString() {
        // toString gives the JSON text, so logging an instance shows every field.
        return toJsonString();
    }

    @Override
    final String toJsonString() {
        // LinkedHashMap keeps insertion order, so the output keys follow the order of these puts.
        // The bank name goes out under the key name, matching what fromJson reads.
        LinkedHashMap<String, BCTokenJsonUtil.BCJsonEntry> entries = new LinkedHashMap<>();
        entries.put("country", new BCTokenJsonUtil.BCJsonEntry(country));
        entries.put("name", new BCTokenJsonUtil.BCJsonEntry(bankName));
        entries.put("bic", new BCTokenJsonUtil.BCJsonEntry(bic));
        entries.put("blz", new BCTokenJsonUtil.BCJsonEntry(blz));
        entries.put("logo_url", new BCTokenJsonUtil.BCJsonEntry(logoUrl));
        entries.put("logo_header_url", new BCTokenJsonUtil.BCJsonEntry(logoHeaderUrl));
        entries.put("background_color", new BCTokenJsonUtil.BCJsonEntry(backgroundColor));
        return BCTokenJsonUtil.toJsonObject(entries);
    }

}
