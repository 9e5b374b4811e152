package com.dorvenor.hairfitapp.data;

import cb.c_2;

/**
 * Integer x and y coordinates. There are getters only, so values are read-only once set.
 */
public class Point {

    @c_2("x")
    private int x;
    @c_2("y")
    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
