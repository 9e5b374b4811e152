/*
 * Assigns the row's two labels from the inflated view by id, for ButterKnife.bind in
 * SectionView.initViews. Each lookup throws if its id is absent or the view is not a TextView.
 */
package com.dorvenor.hairfitapp.view.section;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class SectionView_ViewBinding implements Unbinder {

    private SectionView target;

    public SectionView_ViewBinding(SectionView target, View source) {
        this.target = target;

        target.tvCenter = Utils.findRequiredViewAsType(source, R.id.tv_center, "field 'tvCenter'", TextView.class);
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    }

    @Override
    public void unbind() {

    }
}
