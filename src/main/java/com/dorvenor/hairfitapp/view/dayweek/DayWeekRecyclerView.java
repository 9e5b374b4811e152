/*
 * A recycler layout for the day and week picker that builds each row as a new DayWeekItemView. It
 * returns null from the hooks for the click listener, the item decorations and the layout manager.
 * setItems passes its list straight to addItems.
 */
package com.dorvenor.hairfitapp.view.dayweek;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.extension.recycler.ExRecyclerLayout;

import listener.RecyclerItemClickListener;

import item.ListItem;

import java.util.List;

public class DayWeekRecyclerView extends ExRecyclerLayout {

    public DayWeekRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    @Override
    protected RecyclerItemClickListener getRecyclerItemClickListener(RecyclerView recyclerView) {
        return null;
    }

    @Override
    protected List<RecyclerView.ItemDecoration> getChildItemDecoration() {
        return null;
    }

    @Override
    protected RecyclerView.LayoutManager getChildLayoutManager() {
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_recycler_layout;
    }

    @Override
    public View getView(int i) {
        // A fresh row view is made on each call, and the index argument is not used.
        return new DayWeekItemView(getContext());
    }

    public void setItems(List<ListItem> items) {
        addItems(items);
    }
}
