package com.google.mlkit.vision.face;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's Face (not served): a detected face's box and head angles in degrees. The
 * contours and landmarks are placed at an average face's proportions inside the box (the cascade
 * finds no points); the roll (angle Z) is 0.
 */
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

    public float getHeadEulerAngleZ() {
        return 0f;
    }

    /** Contours FACE (1), eyebrows (2-5), eyes (6, 7), outer lips (8, 11), nose (12, 13); else null. */
    public FaceContour getContour(int type) {
        // Types 9 and 10 (the inner lip lines) and 14 and 15 (the cheeks) give null here, while ML
        // Kit with CONTOUR_MODE_ALL gives points for them too.
        switch (type) {
            case FaceContour.FACE: return contour(0.5f, 0.5f, 0.37f, 0.5f, -90, 360, 36);
            case FaceContour.LEFT_EYEBROW_TOP: case FaceContour.RIGHT_EYEBROW_TOP: return contour(type == FaceContour.LEFT_EYEBROW_TOP ? 0.35f : 0.65f, 0.31f, 0.1f, 0.03f, 180, 180, 5);
            case FaceContour.LEFT_EYEBROW_BOTTOM: case FaceContour.RIGHT_EYEBROW_BOTTOM: return contour(type == FaceContour.LEFT_EYEBROW_BOTTOM ? 0.35f : 0.65f, 0.31f, 0.1f, 0.01f, 180, 180, 5);
            case FaceContour.LEFT_EYE: case FaceContour.RIGHT_EYE: return contour(type == FaceContour.LEFT_EYE ? 0.35f : 0.65f, 0.39f, 0.075f, 0.04f, 180, 360, 16);
            case FaceContour.UPPER_LIP_TOP: return contour(0.5f, 0.78f, 0.13f, 0.04f, 180, 180, 11);
            case FaceContour.LOWER_LIP_BOTTOM: return contour(0.5f, 0.78f, 0.13f, 0.04f, 0, 180, 9);
            case FaceContour.NOSE_BRIDGE: return contour(0.5f, 0.46f, 0f, 0.08f, -90, 180, 2);
            case FaceContour.NOSE_BOTTOM: return contour(0.5f, 0.6f, 0.05f, 0.02f, 180, -180, 3);
            default: return null;
        }
    }

    /** Landmarks MOUTH_LEFT (5) and MOUTH_RIGHT (11); else null. */
    public FaceLandmark getLandmark(int type) {
        // ML Kit with LANDMARK_MODE_ALL also gives the eyes, ears, cheeks, nose base and mouth
        // bottom, which get null in this stub.
        if (type != FaceLandmark.MOUTH_LEFT && type != FaceLandmark.MOUTH_RIGHT) return null;
        return new FaceLandmark(contour(type == FaceLandmark.MOUTH_LEFT ? 0.37f : 0.63f, 0.78f, 0, 0, 0, 0, 1).getPoints().get(0));
    }

    /** count points on an ellipse arc (box fractions), from startDegrees over sweepDegrees, y down. */
    private FaceContour contour(float cx, float cy, float rx, float ry, float startDegrees, float sweepDegrees, int count) {
        List<PointF> points = new ArrayList<>();
        float w = boundingBox.width(), h = boundingBox.height();
        int steps = sweepDegrees % 360 == 0 ? count : Math.max(1, count - 1);
        for (int i = 0; i < count; i++) {
            double a = Math.toRadians(startDegrees + sweepDegrees * i / steps);
            points.add(new PointF(boundingBox.left + w * (cx + rx * (float) Math.cos(a)),
                    boundingBox.top + h * (cy + ry * (float) Math.sin(a))));
        }
        return new FaceContour(points);
    }
}
