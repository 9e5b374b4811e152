/*
 * Fills the item view's two text fields by id from the inflated layout. Each lookup is required,
 * so a missing view or one of the wrong type throws when binding happens.
 */
package com.dorvenor.hairfitapp.view.dayweek;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class DayWeekItemView_ViewBinding implements Unbinder {
    private DayWeekItemView target;

    public DayWeekItemView_ViewBinding(DayWeekItemView target, View source) {
        this.target = target;

        target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
