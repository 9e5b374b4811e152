package com.dorvenor.hairfitapp.data;

import cb.c_2;

/**
 * Only a front is held; StyleModel reads features through it.
 */
public class StyleModelLayer {

    @c_2("front") private StyleModelFront front;

    public StyleModelFront getFront() {
        return this.front;
    }
}
