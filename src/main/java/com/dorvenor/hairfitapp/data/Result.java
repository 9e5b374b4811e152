package com.dorvenor.hairfitapp.data;

import cb.c_2;

/**
 * Wrapper pairing a result string with a payload of any type; both start as null and stay null
 * unless filled.
 */
public class Result<T> {

    @c_2("result") private String result = null;
    @c_2("data") private T data = null;

    public T getData() {
        return this.data;
    }

    public String getResult() {
        return this.result;
    }
}
