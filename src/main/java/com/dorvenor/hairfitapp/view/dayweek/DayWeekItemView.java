/*
 * Renders one entry of the day and week picker and reacts to taps on it. Each entry is either a
 * type or a day, as DayWeek.getType reports. A type shows centred text on a background, and a day
 * shows left-aligned text. Tapping a type stores it as the selected type and refreshes the type
 * rows. Tapping a day adds it to the shared selector, refreshes the day rows and rebuilds the
 * chips in the container. All selection state lives in the DayWeekSelector singleton, which
 * setTextColor reads on every bind to pick its colours.
 */
package com.dorvenor.hairfitapp.view.dayweek;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.data.DayWeek;

import itemview.Bindable;

import app.dayweek.DayWeekContainerController;
import app.dayweek.DayWeekRecyclerManager;
import app.dayweek.DayWeekSelector;

public class DayWeekItemView extends RelativeLayout implements View.OnClickListener, Bindable<DayWeek> {
    @BindView(R.id.tv_center)
    TextView tvCenter;
    @BindView(R.id.tv_left)
    TextView tvLeft;

    DayWeekContainerController sectionNotifier;
    DayWeekRecyclerManager sectionManager;

    DayWeek dayWeek;

    public DayWeekItemView(Context context) {
        super(context);

        initViews();
    }

    /**
     * If addDay returns false the tap stops here. So the last-selected update, the refresh and the
     * chip rebuild happen only for a day the selector accepted.
     */
    private void onDayClicked() {
        DayWeekSelector dayWeekSelector = DayWeekSelector.getInstance();
        if (!dayWeekSelector.addDay(getContext(), dayWeek))
            return;

        dayWeekSelector.setLastSelected(dayWeek);

        sectionManager.refreshDays();

        DayWeekContainerController.getInstance().showDayWeeks(dayWeekSelector.getSelectedWeeks());
    }

    private void onTypeClicked() {
        DayWeekSelector dayWeekSelector = DayWeekSelector.getInstance();
        String type = dayWeek.getData();
        dayWeekSelector.setSelectedType(type);

        sectionManager.refreshTypes();
    }

    void bindWeek(DayWeek day, String data) {
        setTextColor(day);
        setText(data);
    }

    void initViews() {
        ButterKnife.bind(LayoutInflater
                .from(getContext()).inflate(R.layout.section_recycler_layout, this));

        sectionManager = DayWeekRecyclerManager.getInstance();
        sectionNotifier = DayWeekContainerController.getInstance();
        // The whole row is the click target, so onClick depends on onUpdateData having set dayWeek
        // first.
        setOnClickListener(this);
    }

    @Override
    public void onUpdateData(int position, DayWeek data) {
        dayWeek = data;

        int type = data.getType();
        // Both kinds bind the same text. They differ only in which text view setTextColor shows
        // and how it colours it.
        if (type == DayWeek.TYPE)
            bindWeek(data, data.getData());

        else if (type == DayWeek.DAY)
            bindWeek(data, data.getData());
    }

    @Override
    public void onClick(View v) {
        if (dayWeek.getType() == DayWeek.TYPE) {
            onTypeClicked();

        } else if (dayWeek.getType() == DayWeek.DAY) {
            onDayClicked();
        }
    }

    void setText(String text) {
        tvCenter.setText(text);
        tvLeft.setText(text);
    }

    /**
     * The type is read from the dayWeek field, not from the argument. The field must therefore
     * already hold the item being bound, which onUpdateData ensures by setting it before calling
     * here.
     */
    void setTextColor(DayWeek day) {
        TextView textView;
        int color;

        if (dayWeek.getType() == DayWeek.TYPE) {
            tvCenter.setVisibility(VISIBLE);
            tvLeft.setVisibility(GONE);
            String selectedType = DayWeekSelector.getInstance().getSelectedType();
            if (!TextUtils.equals(day.getData(), selectedType)) {
                tvCenter.setBackgroundColor(getResources().getColor(R.color.color_f4));
                textView = tvCenter;
                color = getResources().getColor(R.color.color_b4);

            } else {
                tvCenter.setBackgroundColor(getResources().getColor(R.color.white));
                textView = tvCenter;
                color = getResources().getColor(R.color.black);
            }

        } else if (dayWeek.getType() == DayWeek.DAY) {
            tvCenter.setVisibility(GONE);
            tvLeft.setVisibility(VISIBLE);

            if (!DayWeekSelector.getInstance().containsDay(day.getData())) {
                textView = tvLeft;
                color = getResources().getColor(R.color.color_b4);

            } else {
                textView = tvLeft;
                color = getResources().getColor(R.color.black);
            }

        } else {
            // For any other type the method returns early. Visibility and colours stay as they
            // were left on the reused view.
            return;
        }

        textView.setTextColor(color);
    }
}
