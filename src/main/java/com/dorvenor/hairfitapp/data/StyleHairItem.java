package com.dorvenor.hairfitapp.data;

import cb.c_2;

/**
 * One entry of StyleHairLayer.items. It has its own back and front, separate from the layer's
 * top-level pair.
 */
public class StyleHairItem {

    @c_2("back") private StyleHairBack back;
    @c_2("front") private StyleHairFront front;

    public StyleHairBack getBack() {
        return this.back;
    }

    public StyleHairFront getFront() {
        return this.front;
    }

}
