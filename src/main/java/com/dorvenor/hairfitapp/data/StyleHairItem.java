/*
 * Pairs one back view with one front view; StyleHairLayer holds a list of these beside its own
 * pair.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

public class StyleHairItem {

    @SerializedName("back") private StyleHairBack back;
    @SerializedName("front") private StyleHairFront front;

    public StyleHairBack getBack() {
        return this.back;
    }

    public StyleHairFront getFront() {
        return this.front;
    }

}
