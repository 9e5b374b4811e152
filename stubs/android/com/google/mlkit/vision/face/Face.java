package com.google.mlkit.vision.face;

import android.graphics.Rect;

/** Stand-in for ML Kit's Face (not served): a detected face's box and head angles in degrees. */
public class Face {
    private final Rect boundingBox;
    private final float headEulerAngleX;
    private final float headEulerAngleY;

    public Face(Rect boundingBox, float headEulerAngleX, float headEulerAngleY) {
        this.boundingBox = boundingBox;
        this.headEulerAngleX = headEulerAngleX;
        this.headEulerAngleY = headEulerAngleY;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public float getHeadEulerAngleX() {
        return headEulerAngleX;
    }

    public float getHeadEulerAngleY() {
        return headEulerAngleY;
    }
}
