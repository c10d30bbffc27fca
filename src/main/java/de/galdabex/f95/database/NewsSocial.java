/*
 * Stores one social media post as a Realm row that Gson fills from the server keys named in
 * SerializedName. The getters cover missing data: blank or literal "null" text becomes an empty
 * string or a fixed author name, a missing publish date becomes the current time, and the origin
 * text selects a drawable for the network icon.
 */
package de.galdabex.f95.database;

import com.google.gson.annotations.SerializedName;

import de.galdabex.f95.R;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class NewsSocial extends RealmObject {

    @PrimaryKey
    private int id;

    @SerializedName("created_at")
    private Date createdAd;

    @SerializedName("updated_at")
    private Date updatedAt;

    @SerializedName("published_at")
    private Date publishedAt;

    private String content;

    @SerializedName("author")
    private String authorName;

    private String authorImage;

    @SerializedName("picture_url")
    private String image;

    @SerializedName("permalink")
    private String link;

    private String origin;

    private String sourceImage;

    /**
     * Sets all three dates to the current time, so a post whose payload has no date keeps the
     * moment it was built.
     */
    public NewsSocial() {
        this.setCreatedAd(new Date());
        this.setUpdatedAt(new Date());
        this.setPublishedAt(new Date());
    }

    /**
     * Treats null, empty and the text "null" in any letter case as no content, so this getter
     * never hands the word null to a view.
     */
    public String getContent() {
        if(this.content == null || this.content.isEmpty() || this.content.equalsIgnoreCase("null")) {
            return "";
        }

        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Same null, empty and "null" checks as getContent, but the fallback is a fixed author name.
     */
    public String getAuthorName() {
        if(this.authorName == null || this.authorName.length() <= 0 || this.authorName.equalsIgnoreCase("null")) {
            return "Sample Sports Club";
        }
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getAuthorImage() {
        return authorImage;
    }

    public void setAuthorImage(String authorImage) {
        this.authorImage = authorImage;
    }

    /**
     * Returns only the stored string; it is separate from the drawable that getSourceImageId
     * picks.
     */
    public String getSourceImage() {
        return sourceImage;
    }

    /**
     * Matches the origin as a case-insensitive substring, in the order Twitter, Facebook,
     * Instagram; an origin of "Facebook Page" gives the Facebook icon. A null or unmatched origin
     * returns 0, which is not a valid resource id, so callers can read it as no icon.
     */
    public int getSourceImageId() {
        if(this.getOrigin() != null && this.getOrigin().toLowerCase().contains("twitter")) {
            return R.drawable.socialnews_twitter;
        }

        if(this.getOrigin() != null && this.getOrigin().toLowerCase().contains("facebook")) {
            return R.drawable.socialnews_fb;
        }

        if(this.getOrigin() != null && this.getOrigin().toLowerCase().contains("instagram")) {
            return R.drawable.socialnews_instagram;
        }

        return 0;
    }

    public void setSourceImage(String sourceImage) {
        this.sourceImage = sourceImage;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getCreatedAd() {
        return createdAd;
    }

    public void setCreatedAd(Date createdAd) {
        this.createdAd = createdAd;
    }

    /**
     * A null date gives a new Date on each call, so the value is the current time rather than a
     * fixed one.
     */
    public Date getPublishedAt() {
        if(this.publishedAt == null) return new Date();
        return publishedAt;
    }

    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }
}
