package at.privatra.sdk.token;

import org.json.JSONObject;

/**
 * How many cards a wallet has onboarded: {"count"}.
 */
final class OnboardedCardsResponse {
    private final int count;

    OnboardedCardsResponse(JSONObject body) {
        this.count = body.optInt("count", 0);
    }

    int getCount() {
        return count;
    }
}
