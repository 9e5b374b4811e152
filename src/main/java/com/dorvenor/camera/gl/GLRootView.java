/*
 * setSize stores a target width and height, asks for match-parent layout anchored at the top
 * centre and requests a relayout. onMeasure then shrinks one side of the offered space so the view
 * matches that ratio. Until a non-zero size is set, the view takes the full offered size.
 */
package com.dorvenor.camera.gl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GLRootView extends GLSurfaceView {

    // A GLSurfaceView that measures itself to hold the specified aspect ratio.

    private double aspectRatio;
    private int viewWidth;
    private int viewHeight;

    public GLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }

        // An unchanged size returns early, so no new layout params or relayout are made.
        if (viewWidth == width && viewHeight == height) {
            return;
        }

        viewWidth = width;
        viewHeight = height;

        // A zero width or height leaves onMeasure ignoring the ratio, because it checks both sides
        // first.
        aspectRatio = (double) width / height;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        setLayoutParams(params);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size measured here is replaced by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (viewWidth != 0 && viewHeight != 0) {
            // Example with ratio 0.75: offered 1080×1920, 1920 × 0.75 = 1440 > 1080, so the height
            // becomes 1080 / 0.75 = 1440. With ratio 0.5625, 1920 × 0.5625 = 1080 is not smaller,
            // so the width stays 1080.
            if (measuredWidth < measuredHeight * aspectRatio) {
                // width is the limit, so the height is reduced
                measuredHeight = (int) (measuredWidth / aspectRatio);
            } else {
                measuredWidth = (int) (measuredHeight * aspectRatio);
            }
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
