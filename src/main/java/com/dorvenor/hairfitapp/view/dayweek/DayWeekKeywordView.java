/*
 * Shows one selected day as a chip with an icon at its end. setData stores the day and shows its
 * text. A tap removes that day from the shared selector, rebuilds the chips from the days that
 * remain and refreshes the recycler rows so their colours match the new selection.
 */
package com.dorvenor.hairfitapp.view.dayweek;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.DayWeek;
import com.dorvenor.hairfitapp.view.section.KeywordView;

import app.util2.ViewUtils;

import app.dayweek.DayWeekContainerController;
import app.dayweek.DayWeekRecyclerManager;
import app.dayweek.DayWeekSelector;

public class DayWeekKeywordView extends KeywordView implements View.OnClickListener {
    DayWeek dayWeek;

    public DayWeekKeywordView(Context context) {
        super(context);

        setupView();
    }

    @Override
    protected void setupView() {
        // The same pixel value is used for the space after the chip and below its row.
        int px = ViewUtils.dpToPx(getContext(), 10);
        setLayoutParams(new DayWeekContainer.LayoutParams(px, px));

        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.main_color));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_text_size));
        // The background comes from this class's getDrawable override, which returns the chip
        // shape.
        setBackgroundResource(getDrawable());
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hf_x_icon, 0);
        setOnClickListener(this);
    }

    public DayWeek getData() {
        return dayWeek;
    }

    @Override
    protected int getDrawable() {
        return R.drawable.section_keyword;
    }

    public void setData(DayWeek dayWeek) {
        this.dayWeek = dayWeek;

        setText(dayWeek.getData());
    }

    @Override
    public void onClick(View v) {
        // The removal comes first so that showDayWeeks and refreshAll both see the updated
        // selection.
        DayWeekSelector.getInstance().removeDay(dayWeek.getData());

        DayWeekContainerController.getInstance().showDayWeeks(DayWeekSelector.getInstance().getSelectedWeeks());

        DayWeekRecyclerManager.getInstance().refreshAll();
    }
}
