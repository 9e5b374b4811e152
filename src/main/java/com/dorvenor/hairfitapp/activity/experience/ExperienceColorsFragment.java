/*
 * Lets the user pick a hair dye colour for the avatar, with one tab per style menu from
 * HairColorManager and a horizontal list of that menu's dyes. Choosing a tab logs an analytics
 * event, clears the flag on the previously selected row and reloads the list through
 * loadColorList. Tapping a row applies the dye to the avatar and stores it, with dyeingProgress,
 * on the current pelsanex. Tapping the same row again reverts the hair. Selection is kept in two
 * fields: selectIdx names the dye across reloads, and selectPosition is its row in the list now
 * loaded, which loadColorList sets again.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.velvavan.avatar.MPAvatar;
import com.velvavan.avatar.MPAvatarView;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.Dye;
import com.dorvenor.hairfitapp.extension.recycler.ExRecyclerFragment;
import com.dorvenor.hairfitapp.type.TypeLoad;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.HairColorManager;
import app.pelsanex.manager.HairManager;
import app.util2.ViewUtils;

import decoration.SpaceItemDecoration;
import item.ListItem;
import listener.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExperienceColorsFragment extends ExRecyclerFragment implements RecyclerItemClickListener.OnItemClickListener {
    TabLayout tabLayout;

    MPAvatar mpAvatar;
    MPAvatarView mpAvatarView;
    /**
     * The same value goes to applyDyeColor and is stored on the current pelsanex with the dye, for
     * every selection.
     */
    int dyeingProgress = 25;

    /**
     * Index into HairColorManager's style menus. It starts at the first tab and only onActionTab
     * changes it.
     */
    int tabIndex = 0;
    /**
     * Dye idx of the chosen colour, or -1 for none. It is kept across tab switches, so a dye
     * chosen earlier shows as selected again whenever its menu is reloaded.
     */
    int selectIdx = -1;
    /**
     * Row of the selected dye in the currently loaded list, or -1. It only has meaning for the
     * list it was computed from.
     */
    int selectPosition = -1;

    View.OnClickListener closeListener;

    /**
     * Either avatar argument may be null, and onClick checks both before it resets the hair.
     */
    public ExperienceColorsFragment(MPAvatar mpAvatar, MPAvatarView mpAvatarView, View.OnClickListener listener) {
        this.mpAvatar = mpAvatar;
        this.mpAvatarView = mpAvatarView;
        this.closeListener = listener;
    }

    /**
     * The badge uses INVISIBLE rather than GONE, so every tab keeps the same layout with or
     * without it; initViews always passes false.
     */
    private View createTab(String name, boolean isNew) {
        View tabView = getLayoutInflater().inflate(R.layout.experience_tab, null);

        ImageView ivNew = tabView.findViewById(R.id.iv_new);
        ivNew.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);

        TextView tabText = tabView.findViewById(R.id.tv_tab);
        tabText.setText(name);

        return tabView;
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.tab_layout);

        // The listener is registered before any tab is added because adding the first tab to an
        // empty TabLayout selects it. That fires onTabSelected for position 0, so the first colour
        // list loads through onActionTab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                HashMap<String, String> params = new HashMap<>();
                params.put("name", HairColorManager.getInstance().getStyleMenuAt(tab.getPosition()));
                Analytics.getInstance().logEvent("A_Exp_Color_Tab", params);

                onActionTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tabs are added in the manager's order, so a tab's position is the index that
        // getStyleMenuAt and onActionTab expect.
        List<String> menuList = HairColorManager.getInstance().getStyleMenus();
        for (String name : menuList) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(this.createTab(name, false)));
        }

        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(closeListener);
    }

    /**
     * Unflags the dye of the previously selected row, then resets selectPosition because old row
     * numbers mean nothing in the new tab. selectIdx stays, so loadColorList marks that dye again
     * if the new menu contains it.
     */
    private void onActionTab(int index) {
        if (selectPosition > -1) {
            ListItem<Dye> item = getItem(selectPosition);
            Dye dye = item.getData();
            if (dye != null) {
                dye.setSelected(false);
            }
        }
        this.tabIndex = index;
        this.selectPosition = -1;

        loadColorList(TypeLoad.REFRESH);
    }

    @Override
    protected List<RecyclerView.ItemDecoration> getChildItemDecoration() {
        List<RecyclerView.ItemDecoration> decorations = new ArrayList<>();

        // 15dp of spacing between the colour rows.
        decorations.add(new SpaceItemDecoration(ViewUtils.dpToPx(this.getContext(), 15)));

        return decorations;
    }

    @Override
    protected RecyclerView.LayoutManager getChildLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        return layoutManager;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.experience_colors_fragment;
    }

    @Override
    protected RecyclerItemClickListener getRecyclerItemClickListener(RecyclerView recyclerView) {
        return new RecyclerItemClickListener(this.getContext(), recyclerView, this);
    }

    /**
     * Each row is an ExperienceColorView, matching the viewType 0 that loadColorList sets on every
     * item.
     */
    @Override
    public View getView(int viewType) {
        return new ExperienceColorView(getContext());
    }

    /**
     * Only REFRESH loads anything, so the colour list has no further pages.
     */
    @Override
    protected void update(TypeLoad type) {
        switch (type) {
            case REFRESH:
                this.loadColorList(type);
                break;
        }
    }

    /**
     * Rebuilds the whole list for the current tab's style menu. When the menu name is null or
     * empty it returns and leaves the list as it is.
     */
    public void loadColorList(TypeLoad type) {
        String styleMenu = HairColorManager.getInstance().getStyleMenuAt(tabIndex);
        if (TextUtils.isEmpty(styleMenu)) {
            return;
        }

        List<ListItem> itemList = new ArrayList<>();

        List<Dye> dyes = HairColorManager.getInstance().getDyesByStyleMenu(styleMenu);
        // i counts rows so the dye matching selectIdx can set selectPosition. For example,
        // selectIdx 42 found at the third dye gives selectPosition 2. selectPosition is written
        // only when a match is found.
        int i = 0;
        for (Dye dye : dyes) {
            ListItem<Dye> item = new ListItem<>();
            dye.setSelected(selectIdx == dye.getIdx());
            item.setData(dye);
            item.setViewType(0);

            itemList.add(item);

            if (selectIdx == dye.getIdx()) {
                selectPosition = i;
            }

            i++;
        }

        this.addAllItemList(itemList, type);

    }

    /**
     * Both branches first clear the flag of the previously selected row. A tap on that same row
     * deselects it, and a tap on any other row selects that one. refreshList runs at the end so
     * the old and new rows both redraw.
     */
    @Override
    public void onClick(View view, int position) {
        // 선택 해제
        if (selectPosition > -1) {
            ListItem<Dye> item = getItem(selectPosition);
            Dye dye = item.getData();
            if (dye != null) {
                dye.setSelected(false);
            }
        }
        // A repeat tap on the selected row toggles it off. The avatar returns to its original hair
        // and the pelsanex drops its dye.
        if (selectPosition == position) {
            selectPosition = -1;
            selectIdx = -1;

            if (mpAvatar != null) {
                mpAvatar.SetHairByOrigin();
            }
            if (mpAvatarView != null ) {
                mpAvatarView.setPositionCurrentHair();
                mpAvatarView.setScaleCurrentHair();
            }

            HairManager.getInstance().getPelsanex().setDye(null);
        } else {
            // A row holding no dye leads only to the redraw below.
            ListItem<Dye> item = getItem(position);
            Dye dye = item.getData();
            if (dye != null) {
                HashMap<String, String> params = new HashMap<>();
                params.put("idx", String.valueOf(dye.getIdx()));
                params.put("name", dye.getDyeName());
                params.put("styleMenu", dye.getStyleMenu());
                Analytics.getInstance().logEvent("A_Exp_Color_Select", params);

                dye.setSelected(true);

                HairColorManager.getInstance().applyDyeColor(mpAvatar, dye, dyeingProgress);

                HairManager.getInstance().getPelsanex().setDye(dye);
                HairManager.getInstance().getPelsanex().setDyeingProgress(dyeingProgress);
                // Both records are updated so that later taps find the row and later reloads find
                // the dye.
                selectPosition = position;
                selectIdx = dye.getIdx();
            }
        }

        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews needs the inflated layout that super builds from getLayoutRes, so it runs
        // after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        initViews(view);

        return view;
    }

}
