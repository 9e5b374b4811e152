/*
 * Paging request body for NetworkMy.getHairList; limit and pageNumber are kept as strings and stay
 * null until set.
 */
package com.dorvenor.hairfitapp.network.request;

public class RequestPage {

    String limit;
    String pageNumber;

    public String getLimit() {
        return limit;
    }

    public String getPageNumber() {
        return pageNumber;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }
}
