/*
 * Renders one SectionItem as a list row and handles taps on it. onUpdateData chooses the text by
 * item type and styles the row. Primary items use the centred label and are highlighted when
 * SearchManager reports them selected for its current entry. Secondary items use the left label,
 * coloured by isActive. A tap on a primary item selects it and refreshes the section lists. A tap
 * on a secondary item selects it if SearchManager allows, closes the sections and sends the
 * selected keywords to CategoryManager.
 */
package com.dorvenor.hairfitapp.view.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenor.hairfitapp.R;

import itemview.Bindable;

public class SectionView extends RelativeLayout implements View.OnClickListener, Bindable<SectionItem> {

    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_left)
    TextView tvLeft;

    /**
     * Set by onUpdateData and read by onClick and setTextColor, so a row must be bound before it
     * is clicked.
     */
    SectionItem item;
    SectionManager sectionManager;
    CategoryManager categoryManager;

    public SectionView(Context context) {
        super(context);
        initViews();
    }

    void selectSection() {
        SearchManager.getInstance().select(item);
        sectionManager.notifyDataChanged();
        sectionManager.setSelectedId(item.getId());
    }

    void confirmSection() {
        SearchManager manager = SearchManager.getInstance();

        // If canSelect refuses, nothing changes: no selection is made, the sections stay open and
        // the keywords are not updated.
        if (!manager.canSelect(getContext(), item)) {
            return;
        }

        manager.select(item);
        sectionManager.dismiss();
        CategoryManager.getInstance().updateKeywords(manager.getSelectedKeywords());
    }

    void bindText(SectionItem data, String text) {
        setTextColor(data);
        setText(text);
    }

    void initViews() {
        // Inflating with this as root attaches section_recycler_layout's children to this
        // RelativeLayout. ButterKnife then binds tv_center and tv_left from the returned view.
        ButterKnife.bind(LayoutInflater.from(getContext()).inflate(R.layout.section_recycler_layout, this));
        sectionManager = SectionManager.getInstance();
        categoryManager = CategoryManager.getInstance();
        setOnClickListener(this);
    }

    @Override
    public void onUpdateData(int position, SectionItem item) {
        this.item = item;

        String text;
        // Types other than primary and secondary return before bindText, so a recycled row keeps
        // the text and colours of the item it showed before.
        if (item.getType() == SearchManager.TYPE_PRIMARY) {
            text = item.getPrimaryText();
        } else if (item.getType() == SearchManager.TYPE_SECONDARY) {
            text = item.getSecondaryText();
        } else {
            return;
        }

        bindText(item, text);
    }

    @Override
    public void onClick(View v) {
        // Taps on items of any other type do nothing.
        if (item.getType() == SearchManager.TYPE_PRIMARY) {
            selectSection();
        } else if (item.getType() == SearchManager.TYPE_SECONDARY) {
            confirmSection();
        }
    }

    /**
     * Both labels get the same text, and setTextColor decides which one is visible.
     */
    void setText(String text) {
        tvCenter.setText(text);
        tvLeft.setText(text);
    }

    void setTextColor(SectionItem data) {
        // The type is read from the field item while the checks use data. onUpdateData assigns the
        // field first, so on that path both are the same item.
        if (item.getType() == SearchManager.TYPE_PRIMARY) {
            tvCenter.setVisibility(VISIBLE);
            tvLeft.setVisibility(GONE);
            if (SearchManager.getInstance().isSelected(data, SearchManager.getInstance().getCurrent())) {
                tvCenter.setBackgroundColor(getResources().getColor(R.color.white));
                tvCenter.setTextColor(getResources().getColor(R.color.black));
            } else {
                tvCenter.setBackgroundColor(getResources().getColor(R.color.color_f4));
                tvCenter.setTextColor(getResources().getColor(R.color.color_b4));
            }
        } else if (item.getType() == SearchManager.TYPE_SECONDARY) {
            tvCenter.setVisibility(GONE);
            tvLeft.setVisibility(VISIBLE);
            if (SearchManager.getInstance().isActive(data)) {
                tvLeft.setTextColor(getResources().getColor(R.color.black));
            } else {
                tvLeft.setTextColor(getResources().getColor(R.color.color_b4));
            }
        }
    }
}
