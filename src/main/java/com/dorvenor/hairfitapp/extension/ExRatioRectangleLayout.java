/*
 * A FrameLayout whose height follows its measured width divided by a width-to-height ratio, which
 * defaults to 1 for a square.
 */
package com.dorvenor.hairfitapp.extension;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ExRatioRectangleLayout extends FrameLayout {

	private float ratio = 1f;	// w:h

	public ExRatioRectangleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
		// Height is width divided by ratio: width 300 with ratio 1.5 gives 200, with ratio 0.5
		// gives 600.
		setMeasuredDimension(widthSpecSize, (int)(widthSpecSize / (double)ratio));
	}


	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}
