/*
 * Adds the gap before each item, on the left when the layout scrolls horizontally and on top
 * otherwise.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves a space of the given pixels between rows, none before the first.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and unbound views (-1) get nothing.
        if (parent.getChildAdapterPosition(view) <= 0) return;
        // A list with no layout manager counts as vertical.
        boolean horizontal = parent.getLayoutManager() != null && parent.getLayoutManager().canScrollHorizontally();
        if (horizontal) outRect.left = space;
        else outRect.top = space;
    }
}
