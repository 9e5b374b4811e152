/*
 * On each scroll it compares the last visible position with the item count, calls onLoadMore with
 * the next page number, then waits until the count grows before asking again; a count that shrinks
 * resets it to page 0.
 */
package listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the list is scrolled near its end; a page is asked for once until
 * the list grows.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private final RecyclerView.LayoutManager layoutManager;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = false;

    public EndlessScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        int lastVisibleItemPosition = 0;
        // Only LinearLayoutManager and subclasses such as GridLayoutManager give a last position;
        // any other manager leaves 0, so it loads only while the list holds fewer items than the
        // threshold.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        // In a grid the threshold counts rows: 3 spans give 15 items.
        int threshold = layoutManager instanceof GridLayoutManager
                ? VISIBLE_THRESHOLD * ((GridLayoutManager) layoutManager).getSpanCount() : VISIBLE_THRESHOLD;

        if (totalItemCount < previousTotalItemCount) {
            // the list was cleared: start again from the first page
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = false;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 20 items, last visible 16 and threshold 5, 21 > 20 asks for page 1; scrolling back
        // (dx and dy not positive) never asks.
        if (!loading && (dx > 0 || dy > 0) && lastVisibleItemPosition + threshold > totalItemCount) {
            currentPage++;
            loading = true;
            onLoadMore(currentPage, totalItemCount, view);
        }
    }
}
