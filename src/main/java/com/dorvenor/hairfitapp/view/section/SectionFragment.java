/*
 * Inflates the section screen, binds its views with ButterKnife and hands them to the
 * CategoryManager and SectionManager singletons. Each manager gets the fragment's context through
 * init before its view is set, and SectionManager then loads its data. Any location strings that
 * are set are packed into an Intent for SearchManager.applyTo. SearchManager's shared state is
 * cleared when the view is destroyed.
 */
package com.dorvenor.hairfitapp.view.section;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.dorvenor.hairfitapp.R;

public class SectionFragment extends Fragment {

    /**
     * SectionFragment_ViewBinding fills this array in the order of these ids, first_section then
     * second_section.
     */
    @BindViews({R.id.first_section, R.id.second_section})
    public SectionRecyclerLayout[] recyclerViews;
    SearchManager searchManager;
    SectionManager sectionManager;
    CategoryManager categoryManager;
    @BindView(R.id.flowlayout)
    SectionFlowLayout flowLayout;

    String firstLocation;
    String secondLocation;
    String thirdLocation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.section_layout, container, false);
        // Binding must come before the managers receive flowLayout and recyclerViews, because
        // those fields stay null until this call.
        ButterKnife.bind(this, view);

        categoryManager = CategoryManager.getInstance();
        categoryManager.init(getContext());
        categoryManager.setContainer(flowLayout);

        sectionManager = SectionManager.getInstance();
        sectionManager.init(getContext());
        sectionManager.setRecyclerViews(recyclerViews);
        sectionManager.load();

        searchManager = SearchManager.getInstance();
        // The Intent only carries extras to applyTo and is not started here. Each extra is added
        // only for a non-empty string, split on single spaces, so "a b" becomes {"a", "b"}.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(firstLocation)) {
            intent.putExtra("location", firstLocation.split(" "));
        }
        if (!TextUtils.isEmpty(secondLocation)) {
            intent.putExtra("location2", secondLocation.split(" "));
        }
        if (!TextUtils.isEmpty(thirdLocation)) {
            intent.putExtra("location3", thirdLocation.split(" "));
        }

        searchManager.applyTo(intent);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SearchManager.getInstance().clear();
    }
}
