/*
 * Front side of a model layer, holding the feature list that StyleModel searches and an image
 * list, each null when absent.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StyleModelFront {

    @SerializedName("features") private List<StyleModelFeature> features;
    @SerializedName("images") private List<StyleImage> images;

    public List<StyleModelFeature> getFeatures() {
        return this.features;
    }

    public List<StyleImage> getImages() {
        return this.images;
    }
}
