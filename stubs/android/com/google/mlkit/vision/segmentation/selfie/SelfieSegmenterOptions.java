package com.google.mlkit.vision.segmentation.selfie;

/**
 * Stand-in for ML Kit's SelfieSegmenterOptions (not served). The OpenCV segmenter behind it takes
 * one picture at a time, so the detector mode is taken and not used.
 */
public class SelfieSegmenterOptions {
    public static final int SINGLE_IMAGE_MODE = 2;

    public static class Builder {
        public Builder setDetectorMode(int mode) { return this; }
        public SelfieSegmenterOptions build() { return new SelfieSegmenterOptions(); }
    }
}
