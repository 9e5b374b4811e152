/*
 * Integer x and y coordinates read from the JSON keys x and y. There are no setters.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

public class Point {

    @SerializedName("x")
    private int x;
    @SerializedName("y")
    private int y;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
