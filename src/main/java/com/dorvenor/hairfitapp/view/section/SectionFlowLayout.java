/*
 * Exposes DayWeekContainer under its own name with only the XML-inflation constructor, so layouts
 * can declare it with attributes.
 */
package com.dorvenor.hairfitapp.view.section;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvenor.hairfitapp.view.dayweek.DayWeekContainer;

public class SectionFlowLayout extends DayWeekContainer {
    public SectionFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
