/*
 * Gson model of a shop with address lines, coordinates, contact, business hours, conveniences and
 * image URLs, and its getters return the raw mapped values. It nests a Stylist under "near", and
 * Stylist in turn nests a Shop, so the two types can form a chain as deep as the JSON provides.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Shop {
    @SerializedName("addr") private String addr;
    @SerializedName("addr2") private String addr2;
    /**
     * One string per entry as sent; no time parsing is done.
     */
    @SerializedName("business_times") private List<String> business_times;
    @SerializedName("conveniences") private List<String> conveniences;
    /**
     * Primitive int, so a missing key reads as 0 rather than null.
     */
    @SerializedName("idx") private int idx;
    /**
     * Coordinates arrive as strings, not numbers, so callers must parse them and handle null or
     * malformed values.
     */
    @SerializedName("latitude") private String latitude;
    @SerializedName("link_url") private String link_url;
    @SerializedName("longitude") private String longitude;
    @SerializedName("name") private String name;
    @SerializedName("near") private Stylist near;
    @SerializedName("phone") private String phone;
    @SerializedName("road") private String road;
    @SerializedName("shop_code") private String shop_code;
    @SerializedName("shop_images") private List<String> shop_images;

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

    public int getIdx() {
        return this.idx;
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLinkUrl() {
        return this.link_url;
    }

    public String getLongitude() {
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
