/*
 * Parses a token status REST response on top of JwtToken. The constructor reads the JSON body
 * once, and the getters return what it found. A key that is absent or JSON null leaves its field
 * null, or 0 for the unread count.
 */
package at.privatra.sdk.token;

import at.privatra.sdk.network.BCRestResponse;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenStatusResponse extends JwtToken {

    private String barcode;
    private String shortcode;
    private int unreadMessages;
    private LinkedList<Barcode> offlineTokens;
    private String webviewUrl;

    protected TokenStatusResponse(BCRestResponse restResponse) throws JSONException, JsonArrayParseException {
        super(restResponse);

        if (restResponse.getResponseBody() != null) {
            JSONObject body = new JSONObject(restResponse.getResponseBody());

            if (!body.isNull("offline")) {
                // The offline array becomes a list of Barcode objects; an empty array gives an
                // empty list rather than null.
                this.offlineTokens = new LinkedList<Barcode>();
                offlineTokens.addAll(
                        BCTokenJsonUtil.parseJsonArray(
                                body.getJSONArray("offline").toString(),
                                Barcode.class));
            }

            if (!body.isNull("unread_messages")) {
                this.unreadMessages = body.getInt("unread_messages");
            }

            if (!body.isNull("current")) {
                // Shortcode and barcode come from the nested current object, so a missing current
                // leaves both null.
                JSONObject card = body.getJSONObject("current");

                if (!card.isNull("shortcode")) {
                    this.shortcode = card.getString("shortcode");
                }

                if (!card.isNull("barcode")) {
                    this.barcode = card.getString("barcode");
                }
            }

            if (!body.isNull("webview_url")) {
                this.webviewUrl = body.getString("webview_url");
            }
        }
    }

    protected final String getWebviewUrl() {
        return webviewUrl;
    }

    protected final LinkedList<Barcode> getOfflineTokens() {
        // Returns the internal list itself, so changes a caller makes are seen by later callers.
        return offlineTokens;
    }

    protected final String getBarcode() {
        return barcode;
    }

    protected final String getShortcode() {
        return shortcode;
    }

    protected final int getUnreadMessages() {
        return unreadMessages;
    }

}
