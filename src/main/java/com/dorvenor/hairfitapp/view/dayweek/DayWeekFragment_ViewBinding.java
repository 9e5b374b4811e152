/*
 * Fills the fragment's view fields from its inflated layout. The flow container is found by id,
 * and the two recycler views go into one array in first-then-second order. Null entries are
 * dropped from the array, and each required lookup throws if its view is missing or has the wrong
 * type.
 */
package com.dorvenor.hairfitapp.view.dayweek;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class DayWeekFragment_ViewBinding implements Unbinder {
    private DayWeekFragment target;

    public DayWeekFragment_ViewBinding(DayWeekFragment target, View source) {
        this.target = target;

        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowLayout'", DayWeekContainer.class);
        target.recyclerViews = Utils.arrayFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.first_section, "field 'recyclerViews'", DayWeekRecyclerView.class),
                Utils.findRequiredViewAsType(source, R.id.second_section, "field 'recyclerViews'", DayWeekRecyclerView.class)
        );
    }

    @Override
    public void unbind() {

    }
}
