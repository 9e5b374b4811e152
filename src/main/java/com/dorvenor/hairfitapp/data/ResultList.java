package com.dorvenor.hairfitapp.data;

import cb.c_2;

import java.util.List;

/**
 * The list key fills dataList and the paging key fills page, so field names differ from their
 * keys. All three start null.
 */
public class ResultList<T> {

    @c_2("section") private String section = null;
    @c_2("paging") private Page page = null;
    @c_2("list") private List<T> dataList = null;


    public List<T> getDataList() {
        return this.dataList;
    }

    public Page getPage() {
        return this.page;
    }

    public String getSection() {
        return this.section;
    }
}
