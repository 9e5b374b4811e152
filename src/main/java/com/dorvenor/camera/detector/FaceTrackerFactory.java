/*
 * Supplies the MultiProcessor with a new FaceTracker for each detected face, all sharing the one
 * overlay given here.
 */
package com.dorvenor.camera.detector;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;

public class FaceTrackerFactory implements MultiProcessor.Factory<Face> {
    private GraphicOverlay overlay;

    public FaceTrackerFactory(GraphicOverlay overlay) {
        this.overlay = overlay;
    }

    // Creates a tracker for each detected face.
    @Override
    public Tracker<Face> create(Face face) {
        // Each tracker builds its own FaceGraphic and looks up the alarm view again.
        return new FaceTracker(overlay);
    }
}
