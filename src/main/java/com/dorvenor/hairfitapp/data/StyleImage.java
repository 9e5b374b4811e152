package com.dorvenor.hairfitapp.data;

import cb.c_2;

/**
 * Plain holder; type is compared ignoring case in StyleHair.getStyleImage and may be null.
 */
public class StyleImage {

    @c_2("operation") private String operation;
    @c_2("type") private String type;
    @c_2("url") private String url;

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
