/*
 * Shows one tutorial page at a time and moves to the next page on each tap until a finishing page
 * is reached. When that happens it saves completion in HairPrefs and tells the listener. The host
 * must call setFromIntro and setListener before the view is created, because onCreateView reads
 * fromIntro to pick the first page. The pages live in layoutTutorialList, which ButterKnife.bind
 * fills, and currentIndex picks the visible one.
 */
package com.dorvenor.hairfitapp.activity.telririx.tutorial;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseFragment;

import app.pelsanex.manager.HairPrefs;

public class TelririxTutorialFragment extends BaseFragment {
    /**
     * The array order fixes the page indices: 0 is layout_tutorial_1, 1 is layout_tutorial_4 and 2
     * is layout_tutorial_5.
     */
    @BindViews({R.id.layout_tutorial_1, R.id.layout_tutorial_4, R.id.layout_tutorial_5})
    RelativeLayout[] layoutTutorialList;

    private int currentIndex;
    /**
     * Selects both the first page shown and which page's tap ends the tutorial.
     */
    private boolean fromIntro = false;
    private OnTutorialFinishedListener listener;

    final String TAG = "TelririxTutorialFragment";

    public interface OnTutorialFinishedListener extends Parcelable {
        void onTutorialFinished();
    }

    public TelririxTutorialFragment() {
    }

    /**
     * Bound to clicks on all three pages. With fromIntro, the run starts at index 1; a tap moves
     * to 2, and a tap on page 5 saves the hair tutorial flag and finishes, so currentIndex never
     * passes 2. Without fromIntro, page 1 is shown and its tap saves the other flag and finishes
     * at once.
     */
    @OnClick
    void onClickTutorial(View v) {
        if(fromIntro && v.getId() == R.id.layout_tutorial_5)
        {
            HairPrefs.setHairTutorialUsed(getContext(), true);
            if (listener != null) {
                listener.onTutorialFinished();
            }
        }
        else if (v.getId() == R.id.layout_tutorial_1) {
            HairPrefs.setTutorialTelririxUsed(getContext(), true);
            if (listener != null) {
                listener.onTutorialFinished();
            }
        } else {
            currentIndex++;
            updateTutorialPage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.telririx_tutorial_fragment, container, false);
        ButterKnife.bind(this, view);

        // This must run after bind, because updateTutorialPage reads the bound array.
        currentIndex = fromIntro?1:0;
        updateTutorialPage();
        return view;
    }

    /**
     * Shows only the page at currentIndex and sets every other page to GONE, so hidden pages take
     * no layout space.
     */
    private void updateTutorialPage() {
        for (int i = 0; i < layoutTutorialList.length; i++) {
            layoutTutorialList[i].setVisibility(i == currentIndex ? View.VISIBLE : View.GONE);
        }
    }

    public void setFromIntro(boolean fromIntro)
    {
        this.fromIntro=fromIntro;
    }

    /**
     * A null listener is allowed; a finishing tap then only saves the preference.
     */
    public void setListener(OnTutorialFinishedListener listener) {
        this.listener = listener;
    }
}
