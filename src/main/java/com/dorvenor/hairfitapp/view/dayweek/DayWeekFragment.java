/*
 * Inflates the day and week picker layout and binds its views. It then hands the flow container
 * and both recycler views to shared singleton controllers, so other views can reach them. Those
 * singletons outlive this fragment, so onDestroyView clears the shared selection and a later
 * picker starts empty.
 */
package com.dorvenor.hairfitapp.view.dayweek;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.dorvenor.hairfitapp.R;

import app.dayweek.DayWeekContainerController;
import app.dayweek.DayWeekRecyclerManager;
import app.dayweek.DayWeekSelector;

public class DayWeekFragment extends Fragment {
    @BindViews({R.id.first_section, R.id.second_section})
    public DayWeekRecyclerView[] recyclerViews;
    @BindView(R.id.flowlayout)
    DayWeekContainer flowLayout;
    DayWeekSelector sectionCache;
    DayWeekContainerController dayWeekManager;
    DayWeekRecyclerManager sectionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.day_week_layout, container, false);

        // Binding must come before the singletons are set up, because the fields passed to them
        // are filled by this call.
        ButterKnife.bind(this, view);

        dayWeekManager = DayWeekContainerController.getInstance();
        dayWeekManager.setContext(getContext());
        dayWeekManager.setContainer(flowLayout);

        sectionManager = DayWeekRecyclerManager.getInstance();
        sectionManager.setContext(getContext());
        sectionManager.setRecyclerViews(recyclerViews);

        sectionCache = DayWeekSelector.getInstance();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        DayWeekSelector.getInstance().clearSelection();
    }
}
