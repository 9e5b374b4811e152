/*
 * A base fragment that inflates a layout with a RecyclerView and an optional SwipeRefreshLayout
 * and drives list loading through the subclass's update method. Creating the view sets up the
 * swipe layout, then the list, then calls update with REFRESH, so the first load starts before
 * inits runs. Swipe gestures and onDataRefresh go through onRefreshData, and scrolling near the
 * end calls update with LOAD_MORE. Subclasses hand results back through addAllItemList, which
 * turns off the spinner and clears the adapter on REFRESH before adding.
 */
package com.dorvenor.hairfitapp.extension.recycler;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.FragmentRecyclerAdapter;

import app.util2.ViewUtils;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseFragment;
import com.dorvenor.hairfitapp.type.TypeLoad;

import decoration.DividerDecoration;

import item.ListItem;

import listener.EndlessScrollListener;
import listener.RecyclerItemClickListener;

import java.util.List;

import callback.DataRefreshListener;
import callback.ViewProvider;

public abstract class ExRecyclerFragment extends BaseFragment implements DataRefreshListener, ViewProvider {

	private static final String TAG = "ExRecyclerFragment";
	private View view = null;
	protected SwipeRefreshLayout swipeRefreshLayout = null;

	public RecyclerView recyclerView = null;
	private EndlessScrollListener recyclerOnScrollListener = null;

	protected FragmentRecyclerAdapter adapter = null;


	protected abstract int getLayoutRes();


	/**
	 * A layout manager from the subclass wins; null falls back to a vertical LinearLayoutManager.
	 */
	protected RecyclerView.LayoutManager getLayoutManager() {
		RecyclerView.LayoutManager layoutManager = getChildLayoutManager();
		if (layoutManager == null) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
			linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
			layoutManager = linearLayoutManager;
		}

		return layoutManager;
	}


	/**
	 * Adapter must exist, which initRecyclerView ensures once the view is created; calling this
	 * before onCreateView fails with a null adapter.
	 */
	protected ListItem getItem(int position) {
		return adapter.getItem(position);
	}


	protected int getItemCount() {
		return adapter.getItemCount();
	}


	protected abstract List<RecyclerView.ItemDecoration> getChildItemDecoration();


	protected abstract RecyclerView.LayoutManager getChildLayoutManager();


	protected abstract RecyclerItemClickListener getRecyclerItemClickListener(RecyclerView rv);


	/**
	 * 자식 클래스에서 구현,
	 * 스와이프 해서 refresh 됐을 때도 이 메소드가 불림.
	 * 1. 처음 진입해서 목록 갱신
	 * 2. 리스너 통한 목록 갱신
	 * 3. 스와이프를 통한 목록 갱신
	 */
	protected abstract void update(TypeLoad typeLoad);


	/**
	 * The spinner is stopped before the null check, so a result arriving after the view is gone
	 * still clears the refresh state and then drops the items.
	 */
	public void addAllItemList(List<ListItem> list, TypeLoad typeLoad) {
		setSwipeRefreshing(false);

		if (adapter == null) {
			return;
		}

		// REFRESH replaces the list while LOAD_MORE appends, so a first page [a, b] followed by a
		// second page [c] shows a, b, c.
		if(typeLoad == TypeLoad.REFRESH) {
			adapter.clear();
		}

		adapter.addItems(list, typeLoad);
	}


	protected void setSwipeRefreshing(boolean refreshing) {
		if (swipeRefreshLayout == null) {
			return;
		}
		swipeRefreshLayout.setRefreshing(refreshing);
	}


	protected void itemChanged(int position) {
		adapter.refreshItem(position);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A layout id of 0 from getLayoutRes selects the shared default layout, which must contain
		// recycler_view and may contain swipe_layout.
		view = inflater.inflate(getLayoutRes() == 0 ? R.layout.ex_recycler_fragment : getLayoutRes(), container, false);

		initSwipeLayout();
		initRecyclerView();

		update(TypeLoad.REFRESH);

		inits();

		return view;
	}

	public void inits(){

	}


	/**
	 * 기존 itemdecoration 을 모두 지우고
	 * 자식 클래스의 itemdecoration 또는 기본 구분선을 추가함
	 */
	protected void updateDecoration() {
		// Decorations are removed from the highest index down so removing one does not shift the
		// index of those still to be removed.
		for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
			recyclerView.removeItemDecorationAt(i);
		}

		List<RecyclerView.ItemDecoration> itemDecorationList = getChildItemDecoration();
		if (itemDecorationList != null && !itemDecorationList.isEmpty()) {
			for (RecyclerView.ItemDecoration decoration : itemDecorationList) {
				recyclerView.addItemDecoration(decoration);
			}
			return;
		}
		// With no subclass decorations, or an empty list, a 1dp divider is added.
		recyclerView.addItemDecoration(new DividerDecoration(ViewUtils.dpToPx(getContext(), 1)));
	}


	public void refreshList() {
		adapter.notifyDataSetChanged();
	}


	@Override
	public void onDataRefresh() {
		onRefreshData();
	}


	protected void initRecyclerView() {
		recyclerView = view.findViewById(R.id.recycler_view);
		// The subclass listener is requested twice, and the instance added to the RecyclerView is
		// the one from the second call.
		if (getRecyclerItemClickListener(recyclerView) != null) {
			recyclerView.addOnItemTouchListener(getRecyclerItemClickListener(recyclerView));
		}

		updateDecoration();

		RecyclerView.LayoutManager layoutManager = getLayoutManager();

		recyclerView.setLayoutManager(layoutManager);
		// The endless-scroll listener is bound to the same layout manager the RecyclerView uses,
		// and each load-more event asks the subclass for the next page.
		recyclerOnScrollListener = new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int currentPage, int totalItemsCount, RecyclerView view) {
				update(TypeLoad.LOAD_MORE);
			}
		};
		recyclerView.addOnScrollListener(recyclerOnScrollListener);

		// An existing adapter is kept, so when the fragment's view is recreated the old items are
		// reattached to the new RecyclerView.
		if (adapter == null) {
			adapter = new FragmentRecyclerAdapter(this);
		}
		recyclerView.setAdapter(adapter);
	}


	/**
	 * Entry point for both swipe gestures and onDataRefresh; it shows the spinner, clears the
	 * adapter and asks for a fresh first page.
	 */
	protected void onRefreshData() {
		if (adapter == null) {
			Log.d(TAG, "adapter is null");
			return;
		}
		setSwipeRefreshing(true);

		adapter.clearAndRefresh();
		update(TypeLoad.REFRESH);
	}


	private void initSwipeLayout() {
		swipeRefreshLayout = view.findViewById(R.id.swipe_layout);
		if (swipeRefreshLayout != null) {
			// The spinner shows from the start and stays on until addAllItemList delivers the
			// first result.
			swipeRefreshLayout.setRefreshing(true);
			swipeRefreshLayout.setColorSchemeResources(
					R.color.main_color,
					R.color.color_858585
			);

			// 안드로이드 플랫폼이 새로 고침을 시작할 때 about to begin refreshing 호출함
			swipeRefreshLayout.setOnRefreshListener(this::onRefreshData);
		}
	}


	/**
	 * Does nothing when called before the view is created.
	 */
	public void onScrollToTop() {
		if(recyclerView != null){
			recyclerView.smoothScrollToPosition(0);
		}
	}
}
