/*
 * Keeps the Context given at construction in a protected field for subclasses.
 */
package com.dorvenor.hairfitapp.base;

import android.content.Context;

public class ContextHolder {
    protected Context context = null;

    public ContextHolder(Context context) {
        this.context = context;
    }

}
