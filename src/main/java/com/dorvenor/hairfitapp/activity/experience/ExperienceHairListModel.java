/*
 * Holds what one hair list reads from its fragment arguments: the style type to request, a hair
 * idx passed in, whether the first loaded style becomes the current one, and the currently
 * selected idx. A missing key keeps its default, and a null bundle keeps all of them.
 * currentHairIdx starts equal to extHairIdx, so a passed-in idx shows as selected on the first
 * load. The fragment's receiver overwrites it later.
 */
package com.dorvenor.hairfitapp.activity.experience;

import android.os.Bundle;

public class ExperienceHairListModel {
    String type = "all";
    int extHairIdx = 0;
    boolean isFitFirstHair = false;
    int currentHairIdx = 0;

    public ExperienceHairListModel(Bundle extras ) {
        if (extras != null) {
            if(extras.containsKey("PELSANEX_TYPE"))
            {
                type = extras.getString("PELSANEX_TYPE");
            }

            if(extras.containsKey("PARAM_HAIR_IDX")){
                extHairIdx = extras.getInt("PARAM_HAIR_IDX");
            }

            if(extras.containsKey("isFitFirstHair")){
                isFitFirstHair = extras.getBoolean("isFitFirstHair", false);
            }
        }

        currentHairIdx = extHairIdx;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getExtHairIdx() {
        return extHairIdx;
    }

    public void setExtHairIdx(int idx) {
        this.extHairIdx = idx;
    }

    public boolean isFitFirstHair() {
        return isFitFirstHair;
    }

    public void setFitFirstHair(boolean fitFirstHair) {
        isFitFirstHair = fitFirstHair;
    }

    public int getCurrentHairIdx() {
        return currentHairIdx;
    }

    public void setCurrentHairIdx(int currentHairIdx) {
        this.currentHairIdx = currentHairIdx;
    }
}
