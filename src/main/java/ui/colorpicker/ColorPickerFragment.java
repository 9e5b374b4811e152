/*
 * Shows the dyes of one category at a time in a horizontal list, with one tab per category name
 * taken from HairColorManager. Selecting a tab clears the current highlight, stores the category
 * index and reloads. loadColorList rebuilds the rows from the manager's dyes and marks the one
 * whose idx equals selectedDyeIdx. Tapping a row toggles the selection, logs analytics, notifies
 * the DyeSelectListener and refreshes the list. selectedDyeIdx is kept across tab switches, so
 * returning to a category highlights the chosen dye again, while selectedPosition refers only to
 * the list currently shown.
 */
package ui.colorpicker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.Dye;
import com.dorvenor.hairfitapp.extension.recycler.ExRecyclerFragment;
import com.dorvenor.hairfitapp.type.TypeLoad;

import decoration.SpaceItemDecoration;

import listener.RecyclerItemClickListener;

import item.ListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util2.ViewUtils;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.HairColorManager;

public class ColorPickerFragment extends ExRecyclerFragment implements RecyclerItemClickListener.OnItemClickListener {

    /**
     * Idx of the chosen dye, or -1 for none; it is not reset on tab changes, so each reload can
     * mark that dye again.
     */
    int selectedDyeIdx = -1;
    /**
     * Row of the chosen dye in the list currently shown, or -1; it is reset on each tab change and
     * set again by loadColorList.
     */
    int selectedPosition = -1;
    /**
     * Index into the manager's style menus for the category currently listed.
     */
    int categoryIndex = 0;

    TabLayout tabLayout;

    private View createTab(String tabTitle, boolean isSelected) {
        View view = getLayoutInflater().inflate(R.layout.telririx_tab, null);
        TextView tabTv = view.findViewById(R.id.tv_tab);
        tabTv.setText(tabTitle);
        return view;
    }

    private void onCloseClicked(View v) {
        // The close event is logged before delegating, so it is recorded even when no listener is
        // set.
        Analytics.getInstance().logEvent("A_TelririxColor_Close");
        if (selectListener != null) selectListener.onCloseClicked(v);
    }

    private void initViews(View v) {
        tabLayout = v.findViewById(R.id.tab_layout);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Analytics failures are swallowed so that the tab switch below still runs.
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("tab", HairColorManager.getInstance().getStyleMenuAt(tab.getPosition()));
                    Analytics.getInstance().logEventWithParams("A_TelririxColor_Tab", param);
                } catch (Exception e) {
                }
                onActionTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tabs are added in the manager's menu order, so a tab's position is also the index passed
        // to getStyleMenuAt. Because the listener is registered first, adding the first tab, which
        // TabLayout selects, runs onActionTab(0) and the first load.
        List<String> tabs = HairColorManager.getInstance().getStyleMenus();
        for (String categoryName : tabs) {
            tabLayout.addTab(
                    tabLayout.newTab()
                            .setCustomView(
                                    createTab(categoryName, false)
                            )
            );
        }
        ImageView popTabImgCloseView = v.findViewById(R.id.iv_color_close);
        popTabImgCloseView.setOnClickListener(this::onCloseClicked);
    }

    /**
     * Clears the flag on the previously highlighted Dye object before the list is replaced.
     * selectedDyeIdx is left as it is, so the dye is marked again if it appears in the new
     * category.
     */
    private void onActionTab(int position) {
        if (selectedPosition > -1) {
            Dye item = (Dye) getItem(this.selectedPosition).getData();
            if (item != null) item.setSelected(false);
        }
        categoryIndex = position;
        selectedPosition = -1;
        loadColorList(TypeLoad.REFRESH);
    }
    @Override
    protected List<RecyclerView.ItemDecoration> getChildItemDecoration() {
        List<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();
        // 15dp of spacing, converted to pixels for the current screen density.
        itemDecorations.add(new SpaceItemDecoration(ViewUtils.dpToPx(getContext(), 15)));
        return itemDecorations;
    }


    @Override
    protected RecyclerView.LayoutManager getChildLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        return layoutManager;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.telririx_colors_fragment;
    }

    @Override
    protected RecyclerItemClickListener getRecyclerItemClickListener(RecyclerView recyclerView) {
        return new RecyclerItemClickListener(getContext(), recyclerView, this);
    }

    @Override
    public View getView(int viewType) {
        // Every row uses ColorItemView; viewType is not read, and loadColorList gives every item
        // type 0.
        return new ColorItemView(getContext());
    }

    DyeSelectListener selectListener;
    public void setDyeSelectListener(DyeSelectListener l) {
        this.selectListener = l;
    }

    /**
     * Returns without changing the list when the category name at categoryIndex is empty or null.
     * Otherwise it sets each dye's selected flag from selectedDyeIdx and stores the matching row
     * in selectedPosition. For example, with selectedDyeIdx 7 and dyes with idx 3, 7 and 9, the
     * middle dye is marked and selectedPosition becomes 1. If the chosen dye is not in this
     * category, selectedPosition keeps its previous value.
     */
    public void loadColorList(TypeLoad typeLoad) {
        String category = HairColorManager.getInstance().getStyleMenuAt(categoryIndex);
        if (TextUtils.isEmpty(category)) return;
        List<ListItem> newItems = new ArrayList<>();

        List<Dye> dyes = HairColorManager.getInstance().getDyesByStyleMenu(category);
        int i = 0;
        for (Dye dye : dyes) {
            final ListItem<Dye> dyeListItem = new ListItem<>();
            dye.setSelected(
                    selectedDyeIdx == dye.getIdx()
            );
            dyeListItem.setData(dye);
            dyeListItem.setViewType(0);

            newItems.add(dyeListItem);
            if (selectedDyeIdx == dye.getIdx()) {
                selectedPosition = i;
            }
            ++i;
        }

        addAllItemList(newItems, typeLoad);
    }

    @Override
    public void onClick(View view, int position) {
        // The old row's flag is cleared first, so at most one dye in the list stays marked.
        if (selectedPosition > -1) {
            Dye item = (Dye) getItem(this.selectedPosition).getData();
            if (item != null) item.setSelected(false);
        }

        // Tapping the row that is already selected clears both indices and tells the listener
        // null. Tapping any other row, e.g. row 4 while row 2 is selected, marks row 4 and stores
        // its row and idx.
        if (selectedPosition == position) {
            selectedPosition = -1;
            selectedDyeIdx = -1;
            Analytics.getInstance().logEvent("A_TelririxColor_UnSelect");
            if (selectListener != null) selectListener.onDyeSelected(null);
        } else {
            final Dye dye = (Dye) getItem(position).getData();
            if (dye != null) {
                dye.setSelected(true);               //Select Dye Item
                selectedPosition = position;
                selectedDyeIdx = dye.getIdx();
                // Analytics failures are swallowed so that the listener is still notified.
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("idx", String.valueOf(dye.getIdx()));
                    param.put("name", dye.getDyeName());
                    Analytics.getInstance().logEventWithParams("A_TelririxColor_Select", param);
                } catch (Exception e) {}
                if (selectListener != null) selectListener.onDyeSelected(dye);
            }
        }
        // Runs last, after all flags are changed on the Dye objects, so rebinding shows the new
        // state.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding and view setup both work on the view the base class has just created.
        ButterKnife.bind(this, v);
        initViews(v);
        return v;
    }

    @Override
    protected void update(TypeLoad type) {
        // Only REFRESH reloads the list; every other load type is ignored here.
        switch (type) {
            case REFRESH: {
                loadColorList(type);
                break;
            }
            default: {
                break;
            }
        }
    }
}
