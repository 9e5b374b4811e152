/*
 * Finds the fragment's views by id and assigns them to its fields. ButterKnife.bind locates this
 * class by the target class name plus _ViewBinding, so field names and ids must match
 * SectionFragment.
 */
package com.dorvenor.hairfitapp.view.section;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvenor.hairfitapp.R;

public class SectionFragment_ViewBinding implements Unbinder {

    private SectionFragment target;

    public SectionFragment_ViewBinding(SectionFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in the message.
        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'flowLayout'", SectionFlowLayout.class);
        // The two recycler layouts go into one array in id order, and arrayFilteringNull drops any
        // null entries.
        target.recyclerViews = Utils.arrayFilteringNull(new SectionRecyclerLayout[]{
                Utils.findRequiredViewAsType(source, R.id.first_section, "field 'recyclerViews'", SectionRecyclerLayout.class),
                Utils.findRequiredViewAsType(source, R.id.second_section, "field 'recyclerViews'", SectionRecyclerLayout.class)});
    }

    @Override
    public void unbind() {

    }

}
