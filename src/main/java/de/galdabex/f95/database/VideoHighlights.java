/*
 * A Realm object mapped from backend JSON by Gson, where SerializedName renames keys to field
 * names. It gives read-only access to a video's title, image, link, author and origin, and to its
 * publish and update times.
 */
package de.galdabex.f95.database;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A video of the club, listed on the news page and opened in a web view.
 */
public class VideoHighlights extends RealmObject {

    @PrimaryKey
    private int id;

    private String title;

    /**
     * The field is called image but is filled from the image_url key.
     */
    @SerializedName("image_url")
    private String image;

    private String link;

    /**
     * The field is called authorName but is filled from the author key.
     */
    @SerializedName("author")
    private String authorName;

    private String origin;

    @SerializedName("published_at")
    private Date publishedAt;

    @SerializedName("updated_at")
    private Date updatedAt;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getOrigin() {
        return origin;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }
}
