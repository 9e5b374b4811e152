/*
 * Builds a bold, centred keyword chip for a DayWeekContainer. setupView sets 10 dp layout params
 * and the text style, picks a background at random from three rectangle drawables and wires the
 * click listener. setupView and getDrawable are protected so subclasses can restyle the chip. The
 * constructor calls setupView, so a subclass override also runs from here.
 */
package com.dorvenor.hairfitapp.view.section;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorvenor.hairfitapp.R;

import java.util.Random;

import app.util2.ViewUtils;

import itemview.Bindable;

import com.dorvenor.hairfitapp.view.dayweek.DayWeekContainer;

public class KeywordView extends AppCompatTextView implements Bindable<SectionItem> {

    private final String tag = KeywordView.class.getSimpleName();

    private void onKeywordClick(View view) {

    }

    /**
     * Kept in a field so every run of setupView passes the same listener instance to
     * setOnClickListener.
     */
    private View.OnClickListener clickListener = view -> onKeywordClick(view);

    public KeywordView(Context context) {
        super(context);
        setupView();
    }

    @Override
    public void onUpdateData(int position, SectionItem item) {

    }

    protected void setupView() {
        // The 10 dp value is converted to pixels for the screen's density before both LayoutParams
        // arguments receive it.
        int margin = ViewUtils.dpToPx(getContext(), 10);

        setLayoutParams(new DayWeekContainer.LayoutParams(margin, margin));
        setGravity(Gravity.CENTER);
        setTypeface(Typeface.DEFAULT_BOLD);

        setTextColor(getResources().getColor(R.color.color_333333));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small_text_size));

        setBackgroundResource(getDrawable());

        setOnClickListener(clickListener);
    }

    protected int getDrawable() {
        final int[] drawables = new int[]{
                R.drawable.rect_keyword_1,
                R.drawable.rect_keyword_2,
                R.drawable.rect_keyword_3
        };
        // A new Random on each call picks an index in 0..2, so different chips can get different
        // backgrounds and a re-created chip may change colour.
        int index = new Random().nextInt(drawables.length);
        return drawables[index];
    }
}
