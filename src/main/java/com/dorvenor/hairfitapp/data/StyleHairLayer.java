package com.dorvenor.hairfitapp.data;

import cb.c_2;

import java.util.List;

/**
 * A layer holds a top-level back and front plus an item list, and each item holds another back and
 * front.
 */
public class StyleHairLayer {

    @c_2("back") private StyleHairBack back;
    @c_2("front") private StyleHairFront front;
    @c_2("items") private List<StyleHairItem> items;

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
