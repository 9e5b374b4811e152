package com.google.android.gms.vision.face;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

/**
 * Stand-in for play-services-vision's face detector, whose face model is not served: it finds no
 * face in a frame, so the trackers it feeds only hear of faces handed to them directly.
 */
public class FaceDetector extends Detector<Face> {
    @Override
    public SparseArray<Face> detect(Frame frame) {
        return new SparseArray<>();
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
