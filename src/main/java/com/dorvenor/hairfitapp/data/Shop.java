package com.dorvenor.hairfitapp.data;

import cb.c_2;

import java.util.List;

/**
 * Read-only shop record with no setters; list getters return the stored lists, which may be null.
 */
public class Shop {
    @c_2("addr") private String addr;
    @c_2("addr2") private String addr2;
    @c_2("business_times") private List<String> business_times;
    @c_2("conveniences") private List<String> conveniences;
    @c_2("idx") private int idx;
    @c_2("latitude") private Stylist latitude;
    @c_2("link_url") private Stylist link_url;
    @c_2("longitude") private Stylist longitude;
    @c_2("name") private String name;
    @c_2("near") private Stylist near;
    @c_2("phone") private String phone;
    @c_2("road") private String road;
    @c_2("shop_code") private String shop_code;
    @c_2("shop_images") private List<String> shop_images;

    public String getAddr() {
        return this.addr;
    }

    public String getAddr2() {
        return this.addr2;
    }

    public List<String> getBusinessTimes() {
        return this.business_times;
    }

    public List<String> getConveniences() {
        return this.conveniences;
    }

    /**
     * A primitive int, so it reads 0 rather than null when never filled.
     */
    public int getIdx() {
        return this.idx;
    }

    public Stylist getLatitude() {
        return this.latitude;
    }

    public Stylist getLinkUrl() {
        return this.link_url;
    }

    public Stylist getLongitude() {
        return this.longitude;
    }

    public String getName() {
        return this.name;
    }

    public Stylist getNear() {
        return this.near;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getRoad() {
        return this.road;
    }

    public String getShopCode() {
        return this.shop_code;
    }

    public List<String> getShopImages() {
        return this.shop_images;
    }

}
