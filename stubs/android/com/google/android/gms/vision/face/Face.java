/*
 * Returns the box, Y and Z head angles and landmarks just as given to the constructor, unchecked.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.List;

/**
 * Stand-in for play-services-vision (not served): a detected face, its box and head angles.
 */
public class Face {
    private final PointF position;
    private final float width;
    private final float height;
    private final float eulerY;
    private final float eulerZ;
    private final List<Landmark> landmarks;

    public Face(PointF position, float width, float height, float eulerY, float eulerZ, List<Landmark> landmarks) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.eulerY = eulerY;
        this.eulerZ = eulerZ;
        this.landmarks = landmarks;
    }

    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEulerY() {
        return eulerY;
    }

    public float getEulerZ() {
        return eulerZ;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }
}
