/*
 * Holds one token's server data: fromJson loads it from a JSON object, toJsonString writes it back
 * and toCard turns it into the public BCCard model. fromJson sets only fields whose keys are
 * present and non-null, so an instance can be refreshed from a partial object. copyFrom lets
 * another instance overwrite this one while keeping its own offline barcodes, used tokens and
 * portal URL, which change only through their setters or fromJson.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.token.BCTokenJsonUtil.BCJsonEntry;

import java.util.LinkedHashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenDto extends JsonModel {

    private String id;
    private String reference;
    private String state;
    private String webviewUrl;
    private String displayName;
    private long timestamp;
    private BankDetails bank;
    private TokenFeatures features;
    /**
     * Null until fromJson sees the key or a setter is called; toJsonString leaves both lists out
     * while null.
     */
    private LinkedList<Barcode> offlineBarcodes;
    private LinkedList<TokenRecord> usedTokens;
    private String portalUrl;
    private String cardSwitchParameter;
    private String contractId;
    private BCTokenDtoLimit limit;
    private BCTokenDtoOverlay overlay;
    private String barcodeColor;
    private Boolean showPrivatraLogo;

    protected TokenDto() {
        super();
    }

    /**
     * Assigns references, so bank, features, limit and overlay end up shared with the source.
     * offlineBarcodes, usedTokens and portalUrl are not touched and keep this instance's values.
     */
    protected final void copyFrom(TokenDto tokenDto) {
        this.id = tokenDto.id;
        this.reference = tokenDto.reference;
        this.state = tokenDto.state;
        this.webviewUrl = tokenDto.webviewUrl;
        this.displayName = tokenDto.displayName;
        this.bank = tokenDto.bank;
        this.features = tokenDto.features;
        this.timestamp = tokenDto.timestamp;
        this.cardSwitchParameter = tokenDto.cardSwitchParameter;
        this.contractId = tokenDto.contractId;
        this.limit = tokenDto.limit;
        this.overlay = tokenDto.overlay;
        this.barcodeColor = tokenDto.barcodeColor;
        this.showPrivatraLogo = tokenDto.showPrivatraLogo;
    }

    protected final String getId() {
        return id;
    }

    protected final LinkedList<Barcode> getOfflineBarcodes() {
        return offlineBarcodes;
    }

    protected final String getReference() {
        return reference;
    }

    protected final String getState() {
        return state;
    }

    protected final LinkedList<TokenRecord> getUsedTokens() {
        return usedTokens;
    }

    protected final void setUsedTokens(final LinkedList<TokenRecord> usedTokens) {
        this.usedTokens = usedTokens;
    }

    protected final void setPortalUrl(final String portalUrl) {
        this.portalUrl = portalUrl;
    }

    protected final void setOfflineBarcodes(final LinkedList<Barcode> offlineBarcodes) {
        this.offlineBarcodes = offlineBarcodes;
    }

    /**
     * Bank-derived values fall back to null and the bluebuy flag to false when bank or features
     * are missing; limit and overlay are mapped only when set. The state string must match a
     * BCCardState constant: Enum.valueOf throws IllegalArgumentException for an unknown name and
     * NullPointerException for null.
     */
    protected final BCCard toCard() {
        return new BCCard(
                this.id,
                this.reference,
                BCCardState.valueOf(this.state),
                this.bank != null ? this.bank.getCountry() : null,
                this.bank != null ? this.bank.getBankName() : null,
                this.bank != null ? this.bank.getLogoUrl() : null,
                this.bank != null ? this.bank.getBackgroundColor() : null,
                this.features != null && this.features.isBluebuy(),
                this.displayName,
                this.bank != null ? this.bank.getLogoHeaderUrl() : null,
                this.webviewUrl,
                this.timestamp,
				this.portalUrl,
                this.cardSwitchParameter,
                this.contractId,
                this.limit != null ? BCTokenRestMappingKt.toBCLimit(this.limit) : null,
                this.overlay != null ? BCTokenRestMappingKt.toBCOverlay(this.overlay) : null,
                barcodeColor,
                showPrivatraLogo
        );
    }

    @Override
    public final String toString() {
        return this.toJsonString();
    }

    /**
     * Parses straight from JSON; fields whose keys are absent or null keep Java defaults.
     */
    protected TokenDto(JSONObject jsonBody) throws JSONException, JsonArrayParseException {
        this.fromJson(jsonBody);
    }

    @Override
    final void fromJson(final JSONObject jsonBody) throws JSONException, JsonArrayParseException {
        if (!jsonBody.isNull("id")) {
            this.id = jsonBody.getString("id");
        }
        if (!jsonBody.isNull("reference")) {
            this.reference = jsonBody.getString("reference");
        }
        if (!jsonBody.isNull("state")) {
            this.state = jsonBody.getString("state");
        }
        if (!jsonBody.isNull("webview_url")) {
            this.webviewUrl = jsonBody.getString("webview_url");
        }
        if (!jsonBody.isNull("display_name")) {
            this.displayName = jsonBody.getString("display_name");
        }
        if (!jsonBody.isNull("timestamp")) {
            this.timestamp = jsonBody.getLong("timestamp");
        }
        if (!jsonBody.isNull("bank")) {
            JSONObject bankDetailsObject = jsonBody.getJSONObject("bank");
            this.bank = new BankDetails(bankDetailsObject);
        }
        if (!jsonBody.isNull("features")) {
            JSONObject tokenFeaturesObject = jsonBody.getJSONObject("features");
            this.features = new TokenFeatures(tokenFeaturesObject);
        }
        // Each list is rebuilt as a new list when its key is present, replacing any earlier list
        // rather than adding to it.
        if (!jsonBody.isNull("offline_barcodes")) {
            this.offlineBarcodes = new LinkedList<>();
            this.offlineBarcodes.addAll(BCTokenJsonUtil.parseJsonArray(jsonBody.getJSONArray("offline_barcodes").toString(), Barcode.class));
        }
        if (!jsonBody.isNull("used_tokens")) {
            this.usedTokens = new LinkedList<>();
            this.usedTokens.addAll(BCTokenJsonUtil.parseJsonArray(jsonBody.getJSONArray("used_tokens").toString(), TokenRecord.class));
        }
        if (!jsonBody.isNull("portal_url")) {
            this.portalUrl = jsonBody.getString("portal_url");
        }
		if (!jsonBody.isNull("card_switch_parameter")) {
			this.cardSwitchParameter = jsonBody.getString("card_switch_parameter");
		}
		if (!jsonBody.isNull("contract_id")) {
			this.contractId = jsonBody.getString("contract_id");
		}
		if (!jsonBody.isNull("limit")) {
			// limit and overlay reach their companion parsers as the string form of the value.
			this.limit = BCTokenDtoLimit.Companion.fromJson(jsonBody.optString("limit", null));
		}
		if (!jsonBody.isNull("overlay")) {
			this.overlay = BCTokenDtoOverlay.Companion.fromJson(jsonBody.optString("overlay", null));
		}
		if (!jsonBody.isNull("barcode_color")) {
			this.barcodeColor = jsonBody.getString("barcode_color");
		}
		// Unlike the other fields, the logo flag has a default. {"show_privatra_logo": false}
		// gives false, while a missing or null key sets true even if the instance held false.
		if (!jsonBody.isNull("show_privatra_logo")) {
            this.showPrivatraLogo = jsonBody.getBoolean("show_privatra_logo");
        } else {
		    this.showPrivatraLogo = true;
        }
    }

    @Override
    final String toJsonString() {
        // The LinkedHashMap keeps insertion order, so id comes first and show_privatra_logo last.
        // The six leading scalar entries are always added, even when null; the rest are added only
        // when set.
        LinkedHashMap<String, BCJsonEntry> fieldsMap = new LinkedHashMap<>();
        fieldsMap.put("id", new BCJsonEntry(this.id));
        fieldsMap.put("reference", new BCJsonEntry(this.reference));
        fieldsMap.put("state", new BCJsonEntry(this.state));
        fieldsMap.put("webview_url", new BCJsonEntry(this.webviewUrl));
        fieldsMap.put("display_name", new BCJsonEntry(this.displayName));
        // The long is written through string concatenation, e.g. 42 becomes "42".
        fieldsMap.put("timestamp", new BCJsonEntry("" + this.timestamp));
        if (this.bank != null) {
            // Nested objects and lists are passed as their own JSON text with the extra true
            // argument, unlike the plain value entries.
            fieldsMap.put("bank", new BCJsonEntry(bank.toJsonString(), true));
        }
        if (this.features != null) {
            fieldsMap.put("features", new BCJsonEntry(this.features.toJsonString(), true));
        }
        if (this.offlineBarcodes != null) {
            fieldsMap.put("offline_barcodes", new BCJsonEntry(BCTokenJsonUtil.toJsonArray(this.offlineBarcodes), true));
        }
        if (this.usedTokens != null) {
            fieldsMap.put("used_tokens", new BCJsonEntry(BCTokenJsonUtil.toJsonArray(this.usedTokens), true));
        }
        if (this.portalUrl != null) {
            fieldsMap.put("portal_url", new BCJsonEntry(this.portalUrl));
        }
		if (this.cardSwitchParameter != null) {
			fieldsMap.put("card_switch_parameter", new BCJsonEntry(this.cardSwitchParameter));
		}
		if (this.contractId != null) {
			fieldsMap.put("contract_id", new BCJsonEntry(this.contractId));
		}
		if (null != this.limit) {
			fieldsMap.put("limit", new BCJsonEntry(this.limit.toJson(), true));
		}
		if (null != this.overlay) {
			fieldsMap.put("overlay", new BCJsonEntry(this.overlay.getJson().toString(), true));
		}
		if (null != this.barcodeColor) {
			fieldsMap.put("barcode_color", new BCJsonEntry(this.barcodeColor));
		}
		// After fromJson this flag is never null, so a parsed instance always writes it; one built
		// with the no-argument constructor leaves it out.
		if (null != this.showPrivatraLogo) {
			fieldsMap.put("show_privatra_logo", new BCJsonEntry("" + this.showPrivatraLogo));
		}
        return BCTokenJsonUtil.toJsonObject(fieldsMap);
    }

}
