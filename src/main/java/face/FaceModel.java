/*
 * Wraps an ML Kit face and reads its box and two head angles from it on every call; the angle
 * around Z is not exposed.
 */
package face;

import android.graphics.Rect;

import com.google.mlkit.vision.face.Face;

/**
 * A detected face: its box in the image and its head angles in degrees (X nodding, Y turning).
 */
public class FaceModel {
    private final Face face;

    public FaceModel(Face face) {
        this.face = face;
    }

    public Rect getBoundingBox() {
        return face.getBoundingBox();
    }

    public float getAngleX() {
        return face.getHeadEulerAngleX();
    }

    public float getAngleY() {
        return face.getHeadEulerAngleY();
    }
}
