/*
 * Specialises ExRecyclerLayout for the section lists. Every position gets a fresh SectionView from
 * getView, items arrive through setItems, and the layout resource is base_recycler_layout. The
 * click-listener, item-decoration and layout-manager hooks all return null here.
 */
package com.dorvenor.hairfitapp.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.extension.recycler.ExRecyclerLayout;

import item.ListItem;

import listener.RecyclerItemClickListener;

import java.util.List;

public class SectionRecyclerLayout extends ExRecyclerLayout {

    public SectionRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initLayout runs only after the base constructor has finished, so the base class state it
        // relies on already exists.
        initLayout();
    }

    @Override
    protected RecyclerItemClickListener getRecyclerItemClickListener(RecyclerView childRecyclerView) {
        return null;
    }

    @Override
    public View getView(int position) {
        // The position is ignored, and each call creates a new row view that is bound later
        // through Bindable.
        return new SectionView(getContext());
    }

    public void setItems(List<ListItem> items) {
        addItems(items);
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
}
