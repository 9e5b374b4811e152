package com.dorvenor.hairfitapp.data;

import cb.c_2;

public class Page {
    @c_2("page_number")
    int pageNumber;
    @c_2("total_entry_count")
    int totalEntryCount;
    @c_2("entry_count_per_one_page")
    int entryCountPerOnePage;
    @c_2("first_offset")
    int firstOffset;
    @c_2("last_offset")
    int lastOffset;
    @c_2("last_page_number")
    int lastPageNumber;
    @c_2("total_navi_count")
    int totalNaviCount;
    @c_2("page_count_per_page_group")
    int pageCountPerPageGroup;
    @c_2("cur_page_navi")
    int curPageNavi;
    @c_2("start_page_number")
    int startPageNumber;
    @c_2("end_page_number")
    int endPageNumber;

    public int getEndPageNumber() {
        return endPageNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * A lastPageNumber of 0 counts as last, so paging stops there. For example, page 3 of last 3
     * is last, but page 2 of 3 is not.
     */
    public boolean isLast() {
        return this.lastPageNumber == 0 || this.pageNumber == this.lastPageNumber;
    }
}
