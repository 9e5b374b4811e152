/*
 * Sizes a frame layout from its width alone. Children are measured against the width spec on both
 * axes, and the frame's height is the width divided by ratio, which starts at 1.
 */
package com.dorvenor.hairfitapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DynamicSquareLayout extends FrameLayout {
    private float ratio = 1;

    public DynamicSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // For example, a width of 400 with a ratio of 0.5 gives a height of 800.
        int heightSize = (int) ((double) widthSize / ratio);

        setMeasuredDimension(widthSize, heightSize);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
