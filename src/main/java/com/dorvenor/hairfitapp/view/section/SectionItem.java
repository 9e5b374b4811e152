/*
 * Immutable value; type holds SearchManager.TYPE_PRIMARY or TYPE_SECONDARY.
 */
package com.dorvenor.hairfitapp.view.section;

/**
 * One row of the section filter: a primary section (a region) or a secondary one (a sub-region,
 * with its region's name as primary text). A selected secondary item is a keyword.
 */
public class SectionItem {
    private final int type;
    /**
     * The city code from the lookup, codeA for primary items and codeB for secondary ones;
     * isSelected compares this, while keyword matching uses the two texts.
     */
    private final String id;
    private final String primaryText;
    private final String secondaryText;

    public SectionItem(int type, String id, String primaryText, String secondaryText) {
        this.type = type;
        this.id = id;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
}
