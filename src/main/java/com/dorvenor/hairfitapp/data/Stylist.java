/*
 * Gson model of a stylist with profile text, image, link, tag and a nested Shop. Getters return
 * the mapped values unchanged, null or 0 when keys are absent.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

public class Stylist {

    @SerializedName("detail") private String detail;
    @SerializedName("idx") private int idx;
    @SerializedName("name") private String name;
    @SerializedName("naver_link") private String naver_link;
    @SerializedName("profile_img") private String profile_img;
    /**
     * The nested Shop can itself carry a Stylist under "near", so this nesting repeats as deep as
     * the JSON goes.
     */
    @SerializedName("style_shop") private Shop style_shop;
    @SerializedName("tag") private String tag;

    public String getDetail() {
        return this.detail;
    }

    public int getIdx() {
        return this.idx;
    }

    public String getName() {
        return this.name;
    }

    public String getNaverLink() {
        return this.naver_link;
    }

    public String getProfileImg() {
        return this.profile_img;
    }

    public Shop getStyleShop() {
        return this.style_shop;
    }

    public String getTag() {
        return this.tag;
    }



}
