/*
 * Paged list envelope for responses: a section name, the paging info (JSON key "paging") and a
 * typed item list (JSON key "list"), each null when absent.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResultList<T> {

    @SerializedName("section") private String section = null;
    @SerializedName("paging") private Page page = null;
    @SerializedName("list") private List<T> dataList = null;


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
