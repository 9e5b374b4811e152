/*
 * Back view of a hair layer: its image list and its point list, each returned as mapped and null
 * when absent.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StyleHairBack {

    @SerializedName("images") private List<StyleImage> images;
    @SerializedName("points") private List<Point> points;

    public List<StyleImage> getImages() {
        return this.images;
    }

    public List<Point> getPoints() {
        return this.points;
    }

}
