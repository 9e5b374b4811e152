/*
 * A View over the camera preview that maps detector image coordinates to its own pixels and draws
 * Graphic objects. setImageInfo stores the preview size and camera facing under a lock, then
 * requests a redraw. onDraw recomputes the scale factors from canvas size over image size and
 * draws each graphic in the set while holding the same lock. Graphic subclasses convert points
 * with scaleX/Y and translateX/Y, and X is mirrored for the front camera.
 */
package com.dorvenor.camera.detector;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View {
    Context context;
    /**
     * Guards the image size, the facing and the iteration over graphics.
     */
    private final Object lock = new Object();
    private int imageWidth;
    private int imageHeight;

    /**
     * Both factors stay at 1.0 until an onDraw runs with a non-zero image size.
     */
    private float widthScaleFactor = 1.0f;
    private float heightScaleFactor = 1.0f;
    // Camera.CameraInfo's facing: the back or the front camera
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private Set<Graphic> graphics = new HashSet<>();

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public void init() {
    }

    public void setImageInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.imageWidth = previewWidth;
            this.imageHeight = previewHeight;
            this.facing = facing;
        }
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

    public abstract static class Graphic {
        private GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        public float scaleX(float horizontal) {
            return horizontal * overlay.widthScaleFactor;
        }

        public float scaleY(float vertical) {
            return vertical * overlay.heightScaleFactor;
        }

        public float translateX(float x) {
            // The front camera preview is mirrored horizontally.
            if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Example: view width 1080, scale 1.5, x = 100 gives 1080 − 150 = 930.
                return overlay.getWidth() - scaleX(x);
            } else {
                return scaleX(x);
            }
        }

        public float translateY(float y) {
            return scaleY(y);
        }
    }

    public float getHeightScaleFactor() {
        return heightScaleFactor;
    }

    public float getWidthScaleFactor() {
        return widthScaleFactor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        synchronized (lock) {
            // A zero size would divide by zero, so the previous factors are kept instead. Example:
            // canvas 1080×1920 over image 720×1280 gives 1.5 for both.
            if ((imageWidth != 0) && (imageHeight != 0)) {
                widthScaleFactor = (float) canvas.getWidth() / imageWidth;
                heightScaleFactor = (float) canvas.getHeight() / imageHeight;
            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
