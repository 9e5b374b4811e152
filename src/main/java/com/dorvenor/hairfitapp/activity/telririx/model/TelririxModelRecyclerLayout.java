/*
 * RecyclerView wrapper that lays items out in a two-column vertical staggered grid and builds a
 * cell for each view type. Types 1 and 2 become the camera and gallery cells, type 3 becomes a
 * saved-image cell for the temp file path, and any other type becomes a model cell. Each new cell
 * gets whatever listener is set when it is created. Callers therefore must call setItemListener
 * before items are added.
 */
package com.dorvenor.hairfitapp.activity.telririx.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.extension.recycler.ExRecyclerLayout;

import decoration.GridSpacingItemDecoration;
import app.pelsanex.manager.FileManager;
import listener.RecyclerItemClickListener;
import item.ListItem;

import java.util.ArrayList;
import java.util.List;

public class TelririxModelRecyclerLayout extends ExRecyclerLayout {
    TelririxModelItemListener listener;

    public TelririxModelRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.base_recycler_layout;
    }

    @Override
    protected RecyclerItemClickListener getRecyclerItemClickListener(RecyclerView recyclerView) {
        // This returns no recycler-level click listener, because each cell handles its own taps.
        return null;
    }

    @Override
    protected RecyclerView.LayoutManager getChildLayoutManager() {
        // The two spans here match the span count given to the spacing decoration below.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public View getView(int type) {
        if (type == 1) {
            return new TelririxModelCameraItem(getContext(), listener);
        } else if (type == 2) {
            return new TelririxModelGalleryItem(getContext(), listener);
        } else if (type == 3) {
            // The path is read each time a type-3 cell is created, so the cell shows the current
            // temp file.
            String filePath = FileManager.PathProvider.getTempImagePath(getContext());
            return new TelririxModelRecyclerItem(getContext(), filePath, listener);
        } else {
            // A null path puts the cell in model mode. This branch covers type 0 and every unknown
            // type.
            return new TelririxModelRecyclerItem(getContext(), null, listener);
        }
    }

    @Override
    protected List<RecyclerView.ItemDecoration> getChildItemDecoration() {
        List<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();
        itemDecorations.add(new GridSpacingItemDecoration(2, 0, true));

        return itemDecorations;
    }

    public void setItemListener(TelririxModelItemListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the entry at position and refreshes.
     */
    public void removeItem(int position) {
        adapter.removeItem(position);
        // The adapter refreshes after the removal so the positions of the rows that follow are
        // updated.
        adapter.refresh();
    }

    public void updateItems(List<ListItem> items) {
        // The adapter is cleared first, so calling this again replaces the list instead of
        // duplicating the entries.
        adapter.clear();
        addItems(items);
    }
}
