/*
 * Shows a keyword already chosen in the search as a removable chip. setKeyword stores the
 * SectionItem and shows its primary text, followed by a space and the secondary text when there is
 * one. A tap deselects the keyword in SearchManager, rebuilds CategoryManager's chips from the
 * remaining selection and resets SectionManager.
 */
package com.dorvenor.hairfitapp.view.section;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.dorvenor.hairfitapp.R;

import app.util2.ViewUtils;

import com.dorvenor.hairfitapp.view.dayweek.DayWeekContainer;

public class SelectedKeywordView extends KeywordView implements View.OnClickListener {

    SectionItem keyword;

    public SelectedKeywordView(Context context) {
        super(context);
        // KeywordView's constructor has already dispatched to the override below, so setupView
        // runs twice during construction, and each run sets the same properties again.
        setupView();
    }

    @Override
    protected void setupView() {
        int margin = ViewUtils.dpToPx(getContext(), 10);

        setLayoutParams(new DayWeekContainer.LayoutParams(margin, margin));
        setGravity(Gravity.CENTER);

        setTextColor(getResources().getColor(R.color.main_color));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_text_size));

        setBackgroundResource(getDrawable());
        // Places the x icon to the right of the text at its intrinsic size.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hf_x_icon, 0);

        // The view itself becomes the listener, which replaces KeywordView's clickListener.
        setOnClickListener(this);
    }

    public SectionItem getData() {
        return keyword;
    }

    @Override
    protected int getDrawable() {
        // Returns a fixed background instead of KeywordView's random choice.
        return R.drawable.section_keyword;
    }

    public void setKeyword(SectionItem keyword) {
        this.keyword = keyword;

        String primaryText = keyword.getPrimaryText();
        // For example, primary "A" with secondary "B" shows "A B". A null or empty secondary shows
        // just "A", because TextUtils.isEmpty covers both.
        String text = TextUtils.isEmpty(keyword.getSecondaryText()) ?
                primaryText : primaryText + " " + keyword.getSecondaryText();

        setText(text);
    }

    @Override
    public void onClick(View v) {
        // The keyword is deselected first, so getSelectedKeywords no longer contains it when the
        // chips are rebuilt.
        SearchManager.getInstance().deselect(keyword);

        CategoryManager manager = CategoryManager.getInstance();
        manager.updateKeywords(SearchManager.getInstance().getSelectedKeywords());

        SectionManager.getInstance().reset();
    }
}
