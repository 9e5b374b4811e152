/*
 * Gson model of one page of a paged server list, holding the current page number, the last page
 * number and related navigation counts.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

public class Page {
    @SerializedName("page_number")
    int pageNumber;
    @SerializedName("total_entry_count")
    int totalEntryCount;
    @SerializedName("entry_count_per_one_page")
    int entryCountPerOnePage;
    @SerializedName("first_offset")
    int firstOffset;
    @SerializedName("last_offset")
    int lastOffset;
    @SerializedName("last_page_number")
    int lastPageNumber;
    @SerializedName("total_navi_count")
    int totalNaviCount;
    @SerializedName("page_count_per_page_group")
    int pageCountPerPageGroup;
    @SerializedName("cur_page_navi")
    int curPageNavi;
    @SerializedName("start_page_number")
    int startPageNumber;
    @SerializedName("end_page_number")
    int endPageNumber;

    public int getEndPageNumber() {
        return endPageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public boolean isLast() {
        // A lastPageNumber of 0, as when the key is absent, counts as the end. Otherwise page 3
        // with last page 3 is last, and page 2 is not.
        return this.lastPageNumber == 0 || this.pageNumber == this.lastPageNumber;
    }
}
