package com.google.mlkit.vision.face;

import android.graphics.PointF;

/** Stand-in for ML Kit's FaceLandmark (not served): one point of a face. */
public class FaceLandmark {
    public static final int MOUTH_LEFT = 5;
    public static final int MOUTH_RIGHT = 11;

    private final PointF position;

    FaceLandmark(PointF position) {
        this.position = position;
    }

    public PointF getPosition() {
        return position;
    }
}
