package com.dorvenor.hairfitapp.data;

import cb.c_2;

import java.util.List;

/**
 * Read-only record: no setters, so values only arrive through the annotated fields.
 */
public class RelatedHair {

    @c_2("content") private String content;
    @c_2("content_type") private String content_type;
    @c_2("idx") private int idx;
    @c_2("image_urls") private List<String> image_urls;
    @c_2("insta_user_id") private String insta_user_id;
    @c_2("stylist") private Stylist stylist;
    @c_2("tags") private List<String> tags;
    @c_2("timestamp") private String timestamp;
    @c_2("title") private String title;
    @c_2("video_urls") private List<String> video_urls;

    public String getContent() {
        return this.content;
    }

    public String getContentType() {
        return this.content_type;
    }

    public int getIdx() {
        return this.idx;
    }

    /**
     * Each list getter returns the stored list itself, not a copy, and may return null.
     */
    public List<String> getImageUrls() {
        return this.image_urls;
    }

    public String getInstaUserId() {
        return this.insta_user_id;
    }

    /**
     * The stylist object can itself hold a shop, so a related hair can reach shop details through
     * it.
     */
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
