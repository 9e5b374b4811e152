/*
 * Horizontal pager built on ExRecyclerLayout: a horizontal LinearLayoutManager with a
 * PagerSnapHelper, so each swipe settles on one TelririxNoticeItemView page. setItems replaces the
 * adapter contents, setCurrentItem scrolls smoothly to a page, and setPagingListener reports the
 * first fully visible page on each scroll state change.
 */
package com.dorvenor.hairfitapp.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.extension.recycler.ExRecyclerLayout;

import app.util2.ViewUtils;

import decoration.SpaceItemDecoration;

import item.ListItem;

import listener.RecyclerItemClickListener;

import app.pelsanex.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class PopupNoticeTelririxRecycler extends ExRecyclerLayout {

    final String tag = "PopupNoticeTelririxRecycler";
    /**
     * Created in initLayout and attached to the same recyclerView, so flings snap to a single
     * page.
     */
    private PagerSnapHelper snapHelper;

    public PopupNoticeTelririxRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * findFirstCompletelyVisibleItemPosition returns -1 while no page is fully on screen, as in
     * mid-swipe, and that case is reported as page 0.
     */
    private int getCurrentItem() {
        int currentItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        return  currentItem < 0 ? 0 : currentItem;
    }

    /**
     * Returning null leaves the pages without item click handling.
     */
    @Override
    protected RecyclerItemClickListener getRecyclerItemClickListener(final RecyclerView rv) {
        return null;
    }


    @Override
    public void initLayout() {
        // The snap helper is attached after super.initLayout, on the recyclerView held by the base
        // class.
        super.initLayout();
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Clears before adding, so repeated calls replace the pages instead of appending to them.
     */
    public void setItems(List<ListItem> items) {
        adapter.clear();
        addItems(items);
    }

    @Override
    protected List<RecyclerView.ItemDecoration> getChildItemDecoration() {
        List<RecyclerView.ItemDecoration> itemDecorationList = new ArrayList<>();
        // A spacing of 0 dp keeps pages edge to edge, so each snap lands on one full page.
        itemDecorationList.add(new SpaceItemDecoration(ViewUtils.dpToPx(getContext(), 0)));
        return itemDecorationList;
    }

    @Override
    protected RecyclerView.LayoutManager getChildLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_recycler_layout;
    }

    @Override
    public View getView(int viewType) {
        return new TelririxNoticeItemView(getContext());
    }

    /**
     * The smooth scroll changes scroll state, so the listener from setPagingListener also reports
     * the new page.
     */
    public void setCurrentItem(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Each call adds another scroll listener and none is removed, so calling it twice reports
     * every change twice.
     */
    public void setPagingListener(ResultCallback<Integer> listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                listener.onResult(getCurrentItem());
            }
        });
    }
}
