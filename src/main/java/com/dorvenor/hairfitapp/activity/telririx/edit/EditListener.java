/*
 * Three callbacks with no return values, so whatever implements them holds the edit state itself.
 */
package com.dorvenor.hairfitapp.activity.telririx.edit;

import android.view.View;

/**
 * The style room's edit panel: apply the edited face points, switch the edit mode, close the panel.
 */
public interface EditListener {
    void applyEdit();

    void setEditOn(boolean editOn);

    void onEditClosed(View v);
}
