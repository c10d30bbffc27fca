/*
 * A Realm object mapped from backend JSON by Gson, whose SerializedName keys rename the snake_case
 * fields. The feed reads the title, image and teaser data, and the detail screen reads the HTML
 * body, all through plain getters.
 */
package de.galdabex.f95.database;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A news article: its teaser for the feed and its body for the detail screen.
 */
public class News extends RealmObject {

    @PrimaryKey
    private int id;

    private String title;

    /**
     * The field is called image but is filled from the image_url key.
     */
    @SerializedName("image_url")
    private String image;

    private String url;

    @SerializedName("body_html")
    private String bodyHtml;

    @SerializedName("top_news")
    private Boolean topNews;

    @SerializedName("published_at")
    private Date publishedAt;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    public boolean isTopNews() {
        // Checks for null before unboxing, so an item without the top_news flag is not top news.
        return topNews != null && topNews;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }
}
