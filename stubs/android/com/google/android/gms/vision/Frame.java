package com.google.android.gms.vision;

import java.nio.ByteBuffer;

/**
 * Stand-in for play-services-vision (not served): one camera image handed to a detector.
 */
public class Frame {
    private ByteBuffer data;

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            // Ignores width, height and format; the library keeps them as frame metadata.
            frame.data = data;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
