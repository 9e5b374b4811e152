/*
 * Wraps only the front side of a model; there is no back.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

public class StyleModelLayer {

    @SerializedName("front") private StyleModelFront front;

    public StyleModelFront getFront() {
        return this.front;
    }
}
