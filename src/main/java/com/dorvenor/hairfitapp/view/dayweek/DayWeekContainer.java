/*
 * A flow layout: onMeasure measures every child, then runs place without laying out to learn the
 * height for the available width. onLayout runs the same place with layout on, so both passes
 * break rows identically. Spacing comes only from this class's LayoutParams, which the generate
 * methods force on every child.
 */
package com.dorvenor.hairfitapp.view.dayweek;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children in rows, left to right, and starts a new row where the next child does not
 * fit. Each child's LayoutParams give the space after it and the space below its row.
 */
public class DayWeekContainer extends ViewGroup {
    public DayWeekContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Children get the parent's width spec but an unspecified height, so each takes its
            // natural height.
            measureChild(getChildAt(i), widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width += getChildAt(i).getMeasuredWidth() + ((LayoutParams) getChildAt(i).getLayoutParams()).horizontalSpacing;
        }
        // With no width limit, the row limit is the total width, so every child fits on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = place(maxWidth, false);
        // The reported width is the children's total width, capped by the row limit, plus padding.
        setMeasuredDimension(resolveSize(Math.min(width, maxWidth) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /** Walks the children in rows no wider than maxWidth, laying them out if asked; returns the height. */
    private int place(int maxWidth, boolean layout) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // A new row begins only when x > 0, so a child wider than maxWidth still sits alone at
            // a row's start. With maxWidth 300, widths of 120 and spacing 20, children start at x
            // = 0 and 140; the third would end at 280 + 120 = 400, so it wraps.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                        getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + params.horizontalSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + params.verticalSpacing);
        }
        // The height includes the last row's verticalSpacing; with no visible children it is 0.
        return y + rowHeight;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(0, 0);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Any params handed in are replaced by zero spacing, so spacing must be set through this
        // class's LayoutParams.
        return new LayoutParams(0, 0);
    }

    /** A child that wraps its content, with the space after it and below its row. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        public LayoutParams(int horizontalSpacing, int verticalSpacing) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }
}
