/*
 * Keeps the experience screen's state in one shared instance: the input mode, the chosen model
 * index, a tab type, two Pelsanex references and the user's gender. loadIntentData seeds the
 * external and current Pelsanex and the gender from intent extras. The setters change them later,
 * and isNowExtPelsanex tells whether the current selection is still the one from the intent.
 * Switching the mode always clears the model index.
 */
package com.dorvenor.hairfitapp.activity.experience.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvenor.hairfitapp.activity.experience.type.TypeExperience;
import com.dorvenor.hairfitapp.data.Pelsanex;

public class ManagerExperience {
    public static ManagerExperience instance;
    /**
     * Creates the instance on first call; every later call returns that same object, so all
     * callers read and write one shared state.
     */
    public static ManagerExperience getInstance() {
        if (instance == null) {
            instance = new ManagerExperience();
        }
        return instance;
    }

    TypeExperience mode = TypeExperience.NONE;
    /**
     * -1 means no model is chosen; setMode puts it back to -1.
     */
    int modelIdx = -1;
    String tabType;
    Pelsanex extPelsanex;
    Pelsanex currentPelsanex;
    /**
     * Only the exact value "M" makes isUserFemale return false, so the default "F" or any other
     * text counts as female.
     */
    String extGender = "F";


    public Pelsanex getCurrentPelsanex() {
        return currentPelsanex;
    }

    public Pelsanex getExtPelsanex() {
        return extPelsanex;
    }

    public TypeExperience getMode() {
        return mode;
    }

    public int getModelIdx() {
        return modelIdx;
    }

    public String getTabType() {
        return tabType;
    }

    public boolean isCameraMode() {
        return mode == TypeExperience.CAMERA;
    }

    public boolean isGalleryMode() {
        return mode == TypeExperience.GALLERY;
    }

    public boolean isModelMode() {
        return mode == TypeExperience.MODEL;
    }

    /**
     * Compares by idx, not identity; if either reference is null the result is false.
     */
    public boolean isNowExtPelsanex() {
        boolean ret = false;
        if (extPelsanex != null && currentPelsanex != null) {
            if (extPelsanex.getIdx() == currentPelsanex.getIdx()) {
                ret = true;
            }
        }
        return ret;
    }

    public boolean isUserFemale() {
        return !TextUtils.equals(extGender, "M");
    }

    /**
     * A null intent leaves every field unchanged. A missing or empty pelsanexIdx clears extPelsanex,
     * but a missing gender keeps the previous value.
     */
    public void loadIntentData(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String tmp = intent.getStringExtra("pelsanexIdx");
        if (!TextUtils.isEmpty(tmp)) {
            // Integer.parseInt throws NumberFormatException for non-numeric text such as "abc",
            // and that exception leaves this method before the gender and current Pelsanex are
            // set.
            extPelsanex = new Pelsanex(Integer.parseInt(tmp));
        } else {
            extPelsanex = null;
        }
        tmp = intent.getStringExtra("gender");
        if (!TextUtils.isEmpty(tmp)) {
            extGender = tmp;
        }
        // This drops any earlier selection: the current pelsanex becomes the one from the intent,
        // or null.
        currentPelsanex = extPelsanex;
    }

    public void setCurrentPelsanex(Pelsanex pelsanex) {
        this.currentPelsanex = pelsanex;
    }

    public void setExtPelsanex(Pelsanex pelsanex) {
        this.extPelsanex = pelsanex;
    }

    public void setMode(TypeExperience mode) {
        this.mode = mode;
        // Any mode change drops the earlier model pick, so a model index must be set after
        // setMode, not before.
        setModelIdx(-1);
    }

    public void setModelIdx(int modelIdx) {
        this.modelIdx = modelIdx;
    }
}
