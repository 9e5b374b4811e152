package com.dorvenor.hairfitapp.data;

import cb.c_2;

import java.util.ArrayList;

/**
 * Holds a list of idx values paired with one item_type string; both getters hand back the stored
 * references as they are.
 */
public   class RealExpReviewCheck {
    @c_2("idx") ArrayList<Integer> idx;
    @c_2("item_type") String item_type;

    /**
     * Returns the stored list itself, so edits by a caller change this object; null when never
     * filled.
     */
    public ArrayList<Integer> getIdx() {
        return idx;
    }

    public String getItemType() {
        return item_type;
    }
}
