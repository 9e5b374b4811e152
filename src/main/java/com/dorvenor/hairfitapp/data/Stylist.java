package com.dorvenor.hairfitapp.data;

import cb.c_2;

/**
 * Read-only record; style_shop links to a Shop, which in turn holds Stylist-typed fields.
 */
public class Stylist {

    @c_2("detail") private String detail;
    @c_2("idx") private int idx;
    @c_2("name") private String name;
    @c_2("naver_link") private String naver_link;
    @c_2("profile_img") private String profile_img;
    @c_2("style_shop") private Shop style_shop;
    @c_2("tag") private String tag;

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
