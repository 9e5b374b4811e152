/*
 * Shows a horizontal list of hairstyles filtered by a length category tab and a style type tab,
 * and reports the chosen hair to a HairListener. A tab click updates categoryIndex or typeIndex,
 * clears the adapter and calls update with REFRESH, which goes through requestHairs to
 * StyleHairManager.loadList. The load callback fills the list and restores or picks the selection.
 * Item taps go through onClick, which tracks selectedHair by idx so that a selection survives
 * reloads.
 */
package com.dorvenor.hairfitapp.activity.telririx.hair;

import app.pelsanex.manager.Analytics;
import app.hairstyle.StyleHairManager;
import app.hairstyle.UserGenderSettings;
import app.util2.ViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.StyleHair;
import com.dorvenor.hairfitapp.extension.recycler.ExRecyclerFragment;
import com.dorvenor.hairfitapp.type.TypeLoad;

import decoration.SpaceItemDecoration;

import item.ListItem;

import listener.RecyclerItemClickListener;
import listener.RecyclerItemClickListener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TelririxHairsFragment extends ExRecyclerFragment implements OnItemClickListener {
	final String tag = "TelririxHairsFragment";

	HairListener listener;
	/**
	 * The id order must match categoryLabels and the mapping in requestHairs: index 0 long, 1
	 * medium, 2 bob, 3 male.
	 */
	@BindViews({R.id.tv_long, R.id.tv_medium, R.id.tv_bob, R.id.tv_male}) TextView[] tvCategoryList;
	/**
	 * Index 0 is the all tab, which sends an empty style; the other indexes send their typeLabels
	 * entry.
	 */
	@BindViews({R.id.tv_all, R.id.tv_cut, R.id.tv_perm}) TextView[] tvTypeList;
	String[] categoryLabels = {"롱", "미디엄", "단발", "남자"};
	String[] typeLabels = {"전체", "컷", "펌"};
	/**
	 * Starts on index 3, which requests gender "M", when isHairGenderNotMale() is false, and
	 * otherwise on index 0.
	 */
	int categoryIndex = UserGenderSettings.getInstance().isHairGenderNotMale() ? 0 : 3;
	int typeIndex = 0;
	StyleHair selectedHair;
	/**
	 * When true, the next non-empty load selects its first item and resets this to false, so it
	 * acts only once.
	 */
	boolean selectFirstOnLoad = false;

	@Override protected void update(TypeLoad type) {
		requestHairs(type);
	}

	@Override public View getView(final int pos) {
		return new HairItemView(getContext());
	}

	private void onViewBound() {
	}

	@Override protected List<RecyclerView.ItemDecoration> getChildItemDecoration() {
		List<RecyclerView.ItemDecoration> list = new ArrayList<>();
		list.add(new SpaceItemDecoration(ViewUtils.dpToPx(getContext(), 10)));
		return list;
	}

	@Override protected RecyclerView.LayoutManager getChildLayoutManager() {
		LinearLayoutManager lm = new LinearLayoutManager(getContext());
		lm.setOrientation(LinearLayoutManager.HORIZONTAL);
		return lm;
	}

	private void initViews(View view) {
		refreshCategoryTabs();
		refreshTypeTabs();
	}

	private void selectCategory(int index) {
		categoryIndex = index;
		refreshCategoryTabs();
		adapter.clear();
		update(TypeLoad.REFRESH);
	}

	private void selectType(int index) {
		typeIndex = index;
		refreshTypeTabs();
		adapter.clear();
		update(TypeLoad.REFRESH);
	}

	private void refreshCategoryTabs() {
		for (int i = 0; i < tvCategoryList.length; i++)
			tvCategoryList[i].setSelected(i == categoryIndex);
	}

	private void refreshTypeTabs() {
		for (int i = 0; i < tvTypeList.length; i++)
			tvTypeList[i].setSelected(i == typeIndex);
	}

	@Override protected int getLayoutRes() {
		return R.layout.telririx_hairs_fragment;
	}

	public void setSelectFirstOnLoad(boolean selectFirstOnLoad) {
		this.selectFirstOnLoad = selectFirstOnLoad;
	}

	public void setListener(HairListener listener) {
		this.listener = listener;
	}

	@Override protected RecyclerItemClickListener getRecyclerItemClickListener(RecyclerView rv) {
		return new RecyclerItemClickListener(getContext(), rv, this);
	}

	/**
	 * The tapped hair is looked up by position in StyleHairManager, not in the adapter. Tapping
	 * the hair already selected (same idx) returns with no refresh, event or callback; otherwise
	 * the old hair is unflagged before the new one is flagged.
	 */
	@Override public void onClick(View view, int position) {
		StyleHair hair = StyleHairManager.getInstance().getHair(position);
		if (hair == null) return;

		if (selectedHair != null) {
			if (hair.getIdx() == selectedHair.getIdx()) return;
			else {
				selectedHair.setSelected(false);
				selectedHair = null;
			}
		}

		hair.setSelected(true);
		selectedHair = hair;
		refreshList();
		// Analytics failures are swallowed so they cannot stop the listener callback below.
		try {
			HashMap<String, String> prop = new HashMap<String, String>();
			prop.put("idx", String.valueOf(hair.getIdx()));
			prop.put("name", hair.getName());
			Analytics.getInstance().logEvent("A_TelririxHair_Select", prop);
		} catch (Exception e) {
		}
		if (listener!=null) listener.onHairSelected(hair);
	}

	/**
	 * Example: categoryIndex 1 and typeIndex 2 send subType "1", style typeLabels[2] and gender
	 * "F"; categoryIndex 3 sends an empty subType and gender "M".
	 */
	void requestHairs(final TypeLoad type) {
		// the male category is requested without a sub type and with gender "M"
		String hairSubType = "";
		if (categoryIndex == 1) hairSubType = "1";
		else if (categoryIndex == 2) hairSubType = "2";
		else if (categoryIndex == 3) hairSubType = "";
		else hairSubType = "0";

		String hairStyle = typeIndex == 0 ? "" : typeLabels[typeIndex];


		StyleHairManager.getInstance().loadList(hairSubType,
				hairStyle, ((categoryIndex == 3) ? "M" : "F"),
				type, new StyleHairManager.LoadListener() {

					@Override
					public void onLoad(List<StyleHair> res) {
						// A null or empty result adds nothing, so after a REFRESH that cleared the
						// adapter the list stays empty and the listener is not called.
						if (res==null || res.isEmpty()) return;

						List<ListItem> items = new ArrayList<>();
						for (StyleHair hair : res) {
							ListItem item = new ListItem();
							item.setData(hair);
							item.setViewType( 0);
							items.add(item);
							// The previous selection is found again by idx, and the newly loaded
							// object replaces it and is flagged.
							if (selectedHair!=null && selectedHair.getIdx()==hair.getIdx()) {
								selectedHair = hair;
								selectedHair.setSelected(true);
							}
						}
						addAllItemList(items, type);
						if (selectFirstOnLoad) {
							selectFirstOnLoad = false;
							selectedHair = res.get(0);
							selectedHair.setSelected(true);
						}
						// The listener hears about the selection after every non-empty load, not
						// only after a tap, so it may get the same hair again.
						if (selectedHair!=null && listener!=null) listener.onHairSelected(selectedHair);

					}
				});
	}

	@OnClick({R.id.tv_long, R.id.tv_medium, R.id.tv_bob, R.id.tv_male})
	void onClickCategory(View v) {
		// The tab index is found by matching the clicked view's id; tapping the tab already active
		// does nothing, not even a reload.
		for (int i = 0; i < tvCategoryList.length; i++) {
			if (tvCategoryList[i].getId() == v.getId()) {
				if (categoryIndex != i) {
					try {
						HashMap<String, String> prop = new HashMap<String, String>();
						prop.put("tab", tvCategoryList[i].getText().toString());
						Analytics.getInstance().logEvent("A_TelririxHair_TabLength", prop);
					} catch (Exception e) {
					}
					selectCategory(i);
				}
				return;
			}
		}
	}

	@OnClick({R.id.tv_all, R.id.tv_cut, R.id.tv_perm})
	void onClickType(View v) {
		for (int i = 0; i < tvTypeList.length; i++) {
			if (tvTypeList[i].getId() == v.getId()) {
				if (typeIndex != i) {
					try {
						HashMap<String, String> prop = new HashMap<String, String>();
						prop.put("tab", tvTypeList[i].getText().toString());
						Analytics.getInstance().logEvent("A_TelririxHair_TabStyle", prop);
					} catch (Exception e) {
					}
					selectType(i);
				}
				return;
			}
		}
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Binding must come before initViews, because refreshing the tabs reads tvCategoryList and
		// tvTypeList, which stay null until bound.
		ButterKnife.bind(this, view);
		onViewBound();
		initViews(view);
		return view;
	}
}
