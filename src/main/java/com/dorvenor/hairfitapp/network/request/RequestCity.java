/*
 * Holds the city lookup values category_c, code_a and code_b as package-private strings with
 * setters only; unset values stay null.
 */
package com.dorvenor.hairfitapp.network.request;

public class RequestCity {

    // category
    String category_c;

    // 1단계
    String code_a;

    // 2단계
    String code_b;

    public void setCategory_c(String category_c) {
        this.category_c = category_c;
    }

    public void setCode_a(String code_a) {
        this.code_a = code_a;
    }

    public void setCode_b(String code_b) {
        this.code_b = code_b;
    }


}
