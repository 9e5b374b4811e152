/*
 * A FrameLayout base that inflates a layout with a RecyclerView, binds it and attaches a
 * BaseRecyclerAdapter and a layout manager chosen by the subclass. Nothing happens until
 * initLayout is called, which inflates, binds and then initializes the list in that order. Items
 * come in through addItems; onDataRefresh only clears the adapter and turns the spinner on, so
 * loading new data is left to the subclass.
 */
package com.dorvenor.hairfitapp.extension.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenor.hairfitapp.R;

import adapters.BaseRecyclerAdapter;

import item.ListItem;

import listener.RecyclerItemClickListener;

import java.util.List;

import callback.DataRefreshListener;
import callback.ViewProvider;

public abstract class ExRecyclerLayout extends FrameLayout implements DataRefreshListener, ViewProvider {
	// related view
	@BindView(R.id.recycler_view) protected RecyclerView recyclerView = null;
	public BaseRecyclerAdapter adapter = null;
	private View placeholderView = null;
	protected SwipeRefreshLayout swipeRefreshLayout = null;


	public ExRecyclerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	protected abstract int getLayoutRes();


	protected RecyclerView.LayoutManager getLayoutManager() {
		RecyclerView.LayoutManager layoutManager = getChildLayoutManager();
		if (layoutManager == null) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
			linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
			layoutManager = linearLayoutManager;
		}

		return layoutManager;
	}


	protected abstract List<RecyclerView.ItemDecoration> getChildItemDecoration();


	protected abstract RecyclerView.LayoutManager getChildLayoutManager();


	// 이 레이아웃은 id 로 view 를 제공하지 않음
	@Override
	public View getView(int id) {
		return null;
	}


	/**
	 * The spinner is turned off before the adapter check, so it stops even when no adapter has
	 * been created yet.
	 */
	protected void addItems(List<ListItem> list) {
		setSwipeRefreshing(false);

		if (adapter == null) {
			return;
		}
		adapter.addItems(list);
	}


	protected void setSwipeRefreshing(boolean enable) {
		if (swipeRefreshLayout == null) {
			return;
		}
		swipeRefreshLayout.setRefreshing(enable);
	}


	protected abstract RecyclerItemClickListener getRecyclerItemClickListener(RecyclerView rv);


	/**
	 * Unlike the fragment version, this refresh clears the list without requesting new data.
	 */
	@Override
	public void onDataRefresh() {
		if (adapter == null) {
			Log.d("BaseRecyclerFrameLayout", "adapter is null");
			return;
		}
		setSwipeRefreshing(true);
		adapter.clear();
	}


	/**
	 * Needs recyclerView to be bound first, so it only works after initLayout's bind; each call
	 * replaces the adapter with a new, empty one.
	 */
	protected void initRecyclerView() {
		if (getRecyclerItemClickListener(recyclerView) != null) {
			recyclerView.addOnItemTouchListener(getRecyclerItemClickListener(recyclerView));
		}

		RecyclerView.LayoutManager layoutManager = getLayoutManager();
		recyclerView.setLayoutManager(layoutManager);

		adapter = new BaseRecyclerAdapter(this);
		recyclerView.setAdapter(adapter);
	}


	/**
	 * Inflating with this as root attaches the layout to this view and returns it, so binding
	 * looks up recycler_view inside this layout; a layout id of 0 uses the default refresh layout.
	 */
	public void initLayout() {
		ButterKnife.bind(getLayoutRes() == 0 ? LayoutInflater.from(getContext()).inflate(R.layout.refresh_recycler_layout, this)
				: LayoutInflater.from(getContext()).inflate(getLayoutRes(), this)
		);

		initRecyclerView();
	}
}
