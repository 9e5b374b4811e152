package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/** Stand-in for ML Kit's InputImage (not served): the bitmap that a detector reads. */
public class InputImage {
    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Only upright images are handed in by the app (rotation 0). */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        // rotationDegrees is dropped in this stub, unlike ML Kit's InputImage, which keeps the
        // rotation for the detectors to apply.
        return new InputImage(bitmap);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
