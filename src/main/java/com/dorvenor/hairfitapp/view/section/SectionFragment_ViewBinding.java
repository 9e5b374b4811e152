package com.dorvenor.hairfitapp.view.section;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class SectionFragment_ViewBinding implements Unbinder {

    private SectionFragment target;

    public SectionFragment_ViewBinding(SectionFragment target, View source) {
        this.target = target;

        target.flowLayout = Utils.d(source, R.id.flowlayout, "field 'flowLayout'", SectionFlowLayout.class);
        // Array order is fixed: index 0 is first_section and index 1 is second_section.
        target.recyclerViews = Utils.a(new SectionRecyclerLayout[]{
                Utils.d(source, R.id.first_section, "field 'recyclerViews'", SectionRecyclerLayout.class),
                Utils.d(source, R.id.second_section, "field 'recyclerViews'", SectionRecyclerLayout.class)});
    }

    /**
     * Does nothing, so the bound fields keep their views.
     */
    @Override
    public void unbind() {

    }

}
