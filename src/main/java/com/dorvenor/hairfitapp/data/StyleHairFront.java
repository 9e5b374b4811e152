/*
 * Front view of a hair layer, shaped like the back view: an image list and a point list, each null
 * when absent.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StyleHairFront {

    @SerializedName("images") private List<StyleImage> images;
    @SerializedName("points") private List<Point> points;

    public List<StyleImage> getImages() {
        return this.images;
    }

    public List<Point> getPoints() {
        return this.points;
    }

}
