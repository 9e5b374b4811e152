/*
 * Keeps one face detector for the whole process: init builds it once, and track feeds it frames.
 * Switching to another overlay replaces the detector's processor, so faces are tracked afresh for
 * that overlay; frames before init or without an overlay are dropped.
 */
package app.tracker;

import android.content.Context;
import android.graphics.ImageFormat;

import com.dorvenor.camera.detector.FaceTrackerFactory;
import com.dorvenor.camera.detector.GraphicOverlay;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.face.FaceDetector;

import java.nio.ByteBuffer;

/**
 * The face tracker of the camera: finds the faces in each preview frame and hands them to one
 * FaceTracker per face, which shows its guidance over the preview.
 */
public class Tracker {
    private static FaceDetector detector;
    private static GraphicOverlay overlay;

    public static void init(Context context) {
        // Repeated calls keep the first detector.
        if (detector == null) detector = new FaceDetector.Builder(context).build();
    }

    /** Looks for faces in one NV21 preview frame; the guidance shows over this overlay. */
    public static void track(GraphicOverlay view, byte[] frame, int width, int height) {
        if (detector == null || view == null) return;
        if (view != overlay) {
            overlay = view;
            detector.setProcessor(new MultiProcessor.Builder<>(new FaceTrackerFactory(view)).build());
        }
        // The buffer is wrapped as NV21 with the given size, which must match its layout.
        detector.receiveFrame(new Frame.Builder()
                .setImageData(ByteBuffer.wrap(frame), width, height, ImageFormat.NV21).build());
    }
}
