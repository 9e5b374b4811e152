package com.google.android.gms.vision.face;

import android.graphics.PointF;

/**
 * Stand-in for play-services-vision (not served): a point of a face (4 and 10 are the eyes).
 */
public class Landmark {
    public static final int LEFT_EYE = 4;
    public static final int RIGHT_EYE = 10;
    private final PointF position;
    private final int type;

    public Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public PointF getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }
}
