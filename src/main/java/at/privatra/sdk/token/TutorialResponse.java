/*
 * Builds a BCTutorial from the tutorial JSON held in body. toBCTutorial walks the "pages" array
 * and turns each entry into a BCTutorialPage with its text, colours, image and two optional
 * buttons, then adds the two pagination colours from the top level. The helpers button and color
 * serve both the page level and the body level, and both map absent values to null.
 */
package at.privatra.sdk.token;

import android.graphics.Color;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The introduction pages: {"pagination_primary_color", "pagination_secondary_color", "pages": [{"title", "title_color",
 * "message", "font_color", "image_url", "primary_button", "secondary_button"}]}, a button being {"title", "font_color",
 * "background_color", "url", "action"}; colours are "#RRGGBB", actions "next", "close" or "openUrl".
 */
final class TutorialResponse {
    private final JSONObject body;

    TutorialResponse(JSONObject body) {
        this.body = body;
    }

    BCTutorial toBCTutorial() {
        LinkedList<BCTutorialPage> pages = new LinkedList<>();
        JSONArray array = body.optJSONArray("pages");
        // A missing or non-array "pages" gives a tutorial with an empty page list rather than an
        // error.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject page = array.optJSONObject(i);
            pages.add(new BCTutorialPage(page.optString("title"), color(page, "title_color"),
                    page.optString("message"), color(page, "font_color"), CardMenuResponse.string(page, "image_url"),
                    button(page.optJSONObject("primary_button")), button(page.optJSONObject("secondary_button"))));
        }
        return new BCTutorial(color(body, "pagination_primary_color"), color(body, "pagination_secondary_color"), pages);
    }

    private static BCTutorialPageButton button(JSONObject button) {
        if (button == null) return null;
        BCTutorialPageButtonAction action = BCTutorialPageButtonAction.NEXT;
        for (BCTutorialPageButtonAction value : BCTutorialPageButtonAction.values()) {
            // The last enum value whose getValue equals the "action" string wins; a missing or
            // unknown string such as "jump" keeps the NEXT default.
            if (value.getValue().equals(button.optString("action"))) action = value;
        }
        return new BCTutorialPageButton(CardMenuResponse.string(button, "title"), color(button, "font_color"),
                color(button, "background_color"), CardMenuResponse.string(button, "url"), action);
    }

    private static Integer color(JSONObject json, String key) {
        // isNull is true for a missing key and for JSON null, and both give null. Otherwise
        // Color.parseColor turns "#FF0000" into the opaque int 0xFFFF0000, and it throws
        // IllegalArgumentException on a malformed string.
        return json.isNull(key) ? null : Color.parseColor(json.optString(key));
    }
}
