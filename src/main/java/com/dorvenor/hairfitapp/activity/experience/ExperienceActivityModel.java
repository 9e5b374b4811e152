/*
 * Keeps the context through ContextHolder and the "idx" string extra from the starting intent. idx
 * stays null when the intent or the extra is absent.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.content.Context;
import android.content.Intent;

import com.dorvenor.hairfitapp.base.ContextHolder;

public class ExperienceActivityModel extends ContextHolder {

    private String idx;

    public ExperienceActivityModel(Context context, Intent intent) {
        super(context);
        if (intent != null) {
            idx = intent.getStringExtra("idx");
        }
    }
}
