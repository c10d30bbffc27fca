/*
 * Holds a promotional notification's icon and expiry data parsed from JSON. It decides expiry
 * either by an absolute time or by how often the notification has been fetched.
 */
package at.privatra.sdk.token;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromoNotification
{
    // Seconds since Unix epoch.
    private long expiresOn;
    private int expiresAfter;
    // Counts how often the notification has been fetched.
    private int fetchCount;
    private String iconUrl;
    private String iconData;
    
    protected PromoNotification(JSONObject jsonObj) throws JSONException {
        // Read but not used by the SDK.
        jsonObj.optString("url");
        jsonObj.optString("target");
        jsonObj.optString("message");
        jsonObj.optString("bg_color");
        jsonObj.optString("color");
        this.iconUrl = jsonObj.optString("icon_url");
        // A missing key, empty text and the literal text null all end as a null field; iconData
        // below follows the same rule.
        if (iconUrl.equalsIgnoreCase("null") || iconUrl.length() == 0) {
            iconUrl = null;
        }
        this.iconData = jsonObj.optString("icon_data");
        if (iconData.equalsIgnoreCase("null") || iconData.length() == 0) {
            iconData = null;
        }
        try {
            // A missing or non-numeric value falls back to 0, which isExpired treats as no time
            // limit; expiresAfter below does the same.
            this.expiresOn = jsonObj.getLong("expires_on");
        } catch (JSONException e) {
            this.expiresOn = 0;
        }
        try {
            this.expiresAfter = jsonObj.getInt("expires_after");
        } catch (JSONException e) {
            this.expiresAfter = 0;
        }
        // Unlike the other numbers, fetched is required, and a missing value throws JSONException
        // from the constructor.
        this.fetchCount = jsonObj.getInt("fetched");
    }
    
    protected final int getFetchCount() {
        return fetchCount;
    }
    
    protected final void incrementFetchCount() {
        fetchCount++;
    }
    
    protected final boolean isExpired() {
        if (expiresOn > 0) {
            long now = System.currentTimeMillis();
            // expiresOn is in seconds, so it is scaled to milliseconds to compare with the clock;
            // for example, 1000 becomes 1000000.
            if (now > expiresOn * 1000l) {
                return true;
            }
        }
        // With expiresAfter 3 and fetched 1, two calls to incrementFetchCount reach 3 and make the
        // notification expired; 0 disables this check.
        if (expiresAfter > 0 && fetchCount >= expiresAfter) {
            return true;
        }
        return false;
    }
}
