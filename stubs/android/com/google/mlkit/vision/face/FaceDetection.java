package com.google.mlkit.vision.face;

/** Stand-in for ML Kit's FaceDetection (not served): hands out the OpenCV-backed detector. */
public class FaceDetection {
    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
