package com.dorvenor.hairfitapp.data;

import cb.c_2;

import java.util.List;

/**
 * Front images are the ones StyleHair.getStyleImage searches.
 */
public class StyleHairFront {

    @c_2("images") private List<StyleImage> images;
    @c_2("points") private List<Point> points;

    public List<StyleImage> getImages() {
        return this.images;
    }

    public List<Point> getPoints() {
        return this.points;
    }

}
