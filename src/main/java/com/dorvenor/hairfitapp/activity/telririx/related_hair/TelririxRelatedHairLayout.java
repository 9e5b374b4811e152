/*
 * A recycler section that lays related-hair cells out in a two-column staggered grid and builds
 * each cell with the click listener held at that moment. Its overrides of ExRecyclerLayout supply
 * the layout resource, the layout manager, a spacing decoration and the cell views, and
 * setItemListener sets the listener later cells receive.
 */
package com.dorvenor.hairfitapp.activity.telririx.related_hair;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.extension.recycler.ExRecyclerLayout;

import decoration.GridSpacingItemDecoration;

import listener.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class TelririxRelatedHairLayout extends ExRecyclerLayout {

    RelatedHairClickListener itemListener;

    public TelririxRelatedHairLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initLayout();
    }

    @Override
    protected RecyclerItemClickListener getRecyclerItemClickListener(RecyclerView recyclerView) {
        // Null here because TelririxRelatedHairItem.onClick handles taps itself.
        return null;
    }

    @Override
    protected List<RecyclerView.ItemDecoration> getChildItemDecoration() {
        // A fresh list on each call, holding only the spacing decoration.
        List<RecyclerView.ItemDecoration> itemDecoration = new ArrayList<>();
        itemDecoration.add(new GridSpacingItemDecoration(2, 0, true));
        return itemDecoration;
    }

    @Override
    protected RecyclerView.LayoutManager getChildLayoutManager() {
        // Two vertical columns, staggered so cells of unequal height stack without row gaps.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_recycler_layout;
    }

    @Override
    public View getView(int viewType) {
        // Each cell captures itemListener at creation. Set it with setItemListener
        // before any cells are built, because later changes never reach existing cells.
        return new TelririxRelatedHairItem(getContext(), itemListener);
    }

    public void setItemListener(RelatedHairClickListener listener) {
        itemListener = listener;
    }
}
