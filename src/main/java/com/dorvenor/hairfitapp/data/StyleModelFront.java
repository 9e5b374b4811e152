package com.dorvenor.hairfitapp.data;

import cb.c_2;

import java.util.List;

/**
 * Features are what StyleModel searches for face and body; images are carried but not read there.
 */
public class StyleModelFront {

    @c_2("features") private List<StyleModelFeature> features;
    @c_2("images") private List<StyleImage> images;

    public List<StyleModelFeature> getFeatures() {
        return this.features;
    }

    public List<StyleImage> getImages() {
        return this.images;
    }
}
