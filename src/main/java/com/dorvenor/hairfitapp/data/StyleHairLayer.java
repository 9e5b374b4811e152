/*
 * Hair layer with its own back and front views plus a list of extra items, each carrying another
 * back/front pair; all fields may be null.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StyleHairLayer {

    @SerializedName("back") private StyleHairBack back;
    @SerializedName("front") private StyleHairFront front;
    @SerializedName("items") private List<StyleHairItem> items;

    public StyleHairBack getBack() {
        return this.back;
    }

    public StyleHairFront getFront() {
        return this.front;
    }

    public List<StyleHairItem> getItems() {
        return this.items;
    }
}
