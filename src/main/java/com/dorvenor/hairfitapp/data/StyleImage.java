/*
 * One image entry with operation, type and url strings; StyleHair.getStyleImage matches on type
 * ignoring case and returns the whole entry.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

public class StyleImage {

    @SerializedName("operation") private String operation;
    @SerializedName("type") private String type;
    @SerializedName("url") private String url;

    public String getOperation() {
        return this.operation;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }
}
