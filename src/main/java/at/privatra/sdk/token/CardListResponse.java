/*
 * Parses a card list REST response on top of the JwtToken base. The constructor reads the JSON
 * body once and fills the fields, and the getters hand them back. A key that is absent or JSON
 * null leaves its field untouched, so callers must expect null lists and strings.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

final class CardListResponse extends JwtToken {

    private LinkedList<TokenDto> cards;
    private String newCardUrl;
    private String webviewUrl;
    private String newWebviewUrl;
    private BCUiSdkConfig uiSdkConfig;
    private boolean showDefaultCard;
    private boolean enableExtendedCustomTextProvider;
    private boolean showCardSettingsIcon;

    protected CardListResponse(BCRestResponse restResponse) throws JSONException, JsonArrayParseException {
        super(restResponse);

        // With no body every field keeps its Java default: cards and the URLs are null and all
        // three flags are false, unlike the true defaults applied below when a body exists.
        if (restResponse.getResponseBody() != null) {
            JSONObject body = new JSONObject(restResponse.getResponseBody());

            if (!body.isNull("cards")) {
                // A fresh list is built only when the key holds a value, so an empty JSON array
                // yields an empty list rather than null.
                this.cards = new LinkedList<TokenDto>();
                cards.addAll(
                        BCTokenJsonUtil.parseJsonArray(
                                body.getJSONArray("cards").toString(),
                                TokenDto.class));
            }
            if (!body.isNull("new_card_url")) {
                this.newCardUrl = body.getString("new_card_url");
            }
            if (!body.isNull("webview_url")) {
                this.webviewUrl = body.getString("webview_url");
            }
            if (!body.isNull("new_webview_url")) {
                this.newWebviewUrl = body.getString("new_webview_url");
            }
            // Both of these flags default to true when the key is missing, while
            // enable_extended_custom_text_provider below defaults to false.
            this.showDefaultCard = body.optBoolean("show_default_card", true);
            this.showCardSettingsIcon = body.optBoolean("show_card_settings_icon", true);
            if (!body.isNull("ui_sdk_config")) {
                String uiSdkConfigJson = body.getString("ui_sdk_config");
                this.uiSdkConfig = BCUiSdkConfig.Companion.fromJson(uiSdkConfigJson);
            }
            this.enableExtendedCustomTextProvider = body.optBoolean("enable_extended_custom_text_provider", false);
        }
    }

    protected final String getNewWebviewUrl() {
        return newWebviewUrl;
    }

    /**
     * Returns the internal list itself, so changes a caller makes are seen by later callers.
     */
    protected final LinkedList<TokenDto> getCards() {
        return cards;
    }

    protected final String getNewCardUrl() {
        return newCardUrl;
    }

    protected final String getWebviewUrl() {
        return webviewUrl;
    }

    protected final BCUiSdkConfig getUiSdkConfig() {
        return uiSdkConfig;
    }

    protected final boolean isShowDefaultCard() {
        return showDefaultCard;
    }

    protected final boolean isEnableExtendedCustomTextProvider() {
        return enableExtendedCustomTextProvider;
    }

    protected final boolean isShowCardSettingsIcon() {
        return showCardSettingsIcon;
    }

}
