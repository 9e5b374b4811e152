/*
 * Holds a JSON list of integer ids plus an item type string, both filled by Gson and null when
 * absent.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public   class RealExpReviewCheck {
    @SerializedName("idx") ArrayList<Integer> idx;
    @SerializedName("item_type") String item_type;

    public ArrayList<Integer> getIdx() {
        return idx;
    }

    public String getItemType() {
        return item_type;
    }
}
