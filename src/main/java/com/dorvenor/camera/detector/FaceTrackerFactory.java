package com.dorvenor.camera.detector;

import d8.d_2;
import d8.e_2;

import e8.b_2;

public class FaceTrackerFactory implements d_2.b_2<b_2> {
    private GraphicOverlay overlay;

    public FaceTrackerFactory(GraphicOverlay overlay) {
        this.overlay = overlay;
    }

    // Creates a tracker for each detected face.
    @Override
    public e_2<b_2> a(b_2 face) {
        // Every tracker shares this one overlay, and so the same alarm view.
        return new FaceTracker(overlay);
    }
}
