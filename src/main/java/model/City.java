/*
 * Gson fills the three fields from json keys that match their names; the getters only read them,
 * and a missing key leaves null.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * A region of the city lists: code_a names a top-level region, code_b one of its sub-regions.
 */
public class City {
    @SerializedName("code_a") String code_a;
    @SerializedName("code_b") String code_b;
    @SerializedName("name") String name;

    public String getCodeA() {
        return code_a;
    }

    public String getCodeB() {
        return code_b;
    }

    public String getName() {
        return name;
    }
}
