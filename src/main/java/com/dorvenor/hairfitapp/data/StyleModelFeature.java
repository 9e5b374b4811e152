/*
 * One model feature with type, style, operation, url and points; StyleModel uses the two type
 * checks to pick its body and face features.
 */
package com.dorvenor.hairfitapp.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StyleModelFeature {

    @SerializedName("operation") private String operation;
    @SerializedName("points") private List<Point> points;
    @SerializedName("style") private String style;
    @SerializedName("type") private String type;
    @SerializedName("url") private String url;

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

    public boolean isTypeBody() {
        // Exact, case-sensitive comparison via null-safe TextUtils.equals, so "body" or a null
        // type gives false.
        return TextUtils.equals(type, "BODY");
    }

    public boolean isTypeFace() {
        return TextUtils.equals(type, "FACE");
    }
}
