package com.dorvenor.hairfitapp.data;

import cb.c_2;

import java.util.List;

/**
 * Back and front share the same shape, but they are separate classes and cannot be used in each
 * other's place.
 */
public class StyleHairBack {

    @c_2("images") private List<StyleImage> images;
    @c_2("points") private List<Point> points;

    public List<StyleImage> getImages() {
        return this.images;
    }

    public List<Point> getPoints() {
        return this.points;
    }

}
