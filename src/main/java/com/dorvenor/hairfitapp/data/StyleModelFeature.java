package com.dorvenor.hairfitapp.data;

import android.text.TextUtils;

import cb.c_2;

import java.util.List;

public class StyleModelFeature {

    @c_2("operation") private String operation;
    @c_2("points") private List<Point> points;
    @c_2("style") private String style;
    @c_2("type") private String type;
    @c_2("url") private String url;

    public String getOperation() {
        return this.operation;
    }

    public List<Point> getPoints() {
        return this.points;
    }

    public String getStyle() {
        return this.style;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Exact, case-sensitive match; a null type gives false for both checks.
     */
    public boolean isTypeBody() {
        return TextUtils.equals(type, "BODY");
    }

    public boolean isTypeFace() {
        return TextUtils.equals(type, "FACE");
    }
}
