/*
 * Read-only Gson model of a related post: text, title, tags, image and video URL lists, a raw
 * timestamp string and a nested Stylist. Every field is mapped by SerializedName and exposed
 * through a plain getter, with nothing parsed or checked, so missing keys surface as null, or as 0
 * for idx.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RelatedHair {

    @SerializedName("content") private String content;
    @SerializedName("content_type") private String content_type;
    @SerializedName("idx") private int idx;
    /**
     * Returned as the same list instance, so changes made by a caller alter this object.
     */
    @SerializedName("image_urls") private List<String> image_urls;
    @SerializedName("insta_user_id") private String insta_user_id;
    @SerializedName("stylist") private Stylist stylist;
    @SerializedName("tags") private List<String> tags;
    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("timestamp") private String timestamp;
    @SerializedName("title") private String title;
    @SerializedName("video_urls") private List<String> video_urls;

    public String getContent() {
        return this.content;
    }

    public String getContentType() {
        return this.content_type;
    }

    public int getIdx() {
        return this.idx;
    }

    public List<String> getImageUrls() {
        return this.image_urls;
    }

    public String getInstaUserId() {
        return this.insta_user_id;
    }

    public Stylist getStylist() {
        return this.stylist;
    }

    public List<String> getTags() {
        return this.tags;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getTitle() {
        return this.title;
    }

    public List<String> getVideoUrls() {
        return this.video_urls;
    }


}
