/*
 * Parses the settings-menu JSON into a BCCardMenu: the card sections in array order, then the
 * optional wallet section. Every item gets a null custom action, since only the host app can
 * supply one. TokenStorage wraps both the single-card menu and the all-cards menus in this parser.
 */
package at.privatra.sdk.token;

import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The settings menus: {"wallet_section": section, "card_sections": [section]}, a section being {"id", "name",
 * "icon_url", "items": [{"id", "title", "message", "icon_url", "icon_dark_mode_url", "url", "toggle_enabled", "type"}]}.
 */
final class CardMenuResponse {
    private final JSONObject body;

    CardMenuResponse(JSONObject body) {
        this.body = body;
    }

    BCCardMenu toBCCardMenu() {
        LinkedList<BCCardMenuSection> cardSections = new LinkedList<>();
        JSONArray sections = body.optJSONArray("card_sections");
        // A missing "card_sections" leaves the list empty rather than null.
        for (int i = 0; sections != null && i < sections.length(); i++) {
            cardSections.add(toSection(sections.optJSONObject(i)));
        }
        // A missing or non-object wallet section gives a menu with a null walletSection.
        JSONObject wallet = body.optJSONObject("wallet_section");
        return new BCCardMenu(wallet != null ? toSection(wallet) : null, cardSections);
    }

    private static BCCardMenuSection toSection(JSONObject section) {
        LinkedList<BCCardMenuSectionItem> items = new LinkedList<>();
        JSONArray array = section.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // "toggle_enabled" defaults to false, and the null last argument leaves the item
            // without a customActionBlock.
            items.add(new BCCardMenuSectionItem(string(item, "id"), string(item, "title"), string(item, "message"),
                    string(item, "icon_url"), string(item, "icon_dark_mode_url"), string(item, "url"),
                    item.optBoolean("toggle_enabled", false), type(item), null));
        }
        return new BCCardMenuSection(string(section, "id"), string(section, "name"), string(section, "icon_url"), items);
    }

    private static BCCardMenuItemType type(JSONObject item) {
        try {
            // Upper-cases with Locale.ROOT, so "toggle" becomes TOGGLE under any device locale; a
            // missing type means LINK.
            return BCCardMenuItemType.valueOf(item.optString("type", "LINK").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // Any name with no matching constant, e.g. "video", also falls back to LINK.
            return BCCardMenuItemType.LINK;
        }
    }

    static String string(JSONObject json, String key) {
        // Both a JSON null and a missing key give Java null, whereas optString alone gives an
        // empty string for a missing key.
        return json.isNull(key) ? null : json.optString(key);
    }
}
