/*
 * Generic response envelope: a result status string plus a typed data payload, both null until
 * Gson fills them.
 */
package com.dorvenor.hairfitapp.data;

import com.google.gson.annotations.SerializedName;

public class Result<T> {

    @SerializedName("result") private String result = null;
    @SerializedName("data") private T data = null;

    public T getData() {
        return this.data;
    }

    public String getResult() {
        return this.result;
    }
}
