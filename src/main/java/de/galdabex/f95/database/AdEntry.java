package de.galdabex.f95.database;

import android.app.Activity;

import com.google.gson.annotations.SerializedName;

import de.galdabex.f95.ActivityWebView;
import de.galdabex.f95.analytics.Analytics;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A sponsor banner: shown between news items, as a highlight or on the live ticker.
 */
public class AdEntry extends RealmObject {

    @PrimaryKey
    private int id;

    @SerializedName("image_url")
    private String imageUrl;

    private String link;

    @SerializedName("is_highlight_ad")
    private Boolean isHighlightAd;

    @SerializedName("is_liveticker_ad")
    private Boolean isLivetickerAd;

    /**
     * The ad of the live ticker, null when the backend sent none.
     */
    public static AdEntry getLivetickerAd(Realm realm) {
        return realm.where(AdEntry.class).equalTo("isLivetickerAd", true).findFirst();
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    /**
     * Counts the click and opens the sponsor's page; an ad without a link does nothing.
     */
    public void openLink(Activity activity) {
        if (link == null || link.isEmpty()) return;
        Analytics.eventAdClicked(id);
        ActivityWebView.Companion.openWebsite(activity, null, link, true);
    }
}
