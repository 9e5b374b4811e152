/*
 * Gson model of a remote configuration document: service and version codes, update thresholds and
 * messages, a success text, nested tab settings and Telririx settings. The update checks parse
 * code strings and compare them against 219. The Telririx checks compare a minimum SDK against the
 * running device, falling back to API 28 when no Telririx block was received.
 */
package com.dorvenor.hairfitapp.data;

import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CDNData {

    @SerializedName("service_code")
    String service_code;
    @SerializedName("service_version")
    String service_version;

    @SerializedName("minimum_code")
    String minimum_code;
    @SerializedName("minimum_version")
    String minimum_version;
    @SerializedName("recommend_code")
    String recommend_code;
    @SerializedName("recommend_version")
    String recommend_version;
    @SerializedName("message_update_force")
    String message_update_force;
    @SerializedName("message_update_optional")
    String message_update_optional;
    @SerializedName("realexp_success")
    String realexp_success;
    @SerializedName("exp_info")
    ExpInfo exp_info;
    @SerializedName("telririx_info")
    TelririxInfo telririx_info;

    public String getServiceCode() {
        return service_code;
    }

    public String getServiceVersion() {
        return service_version;
    }

    public String getMinimumCode() {
        return minimum_code;
    }

    public String getMinimumVersion() {
        return minimum_version;
    }

    public String getRecommendCode() {
        return recommend_code;
    }

    public String getRecommendVersion() {
        return recommend_version;
    }

    public String getMessageUpdateForce() {
        return message_update_force;
    }

    public String getMessageUpdateOptional() {
        return message_update_optional;
    }

    public String getRealExpSuccess() {
        return realexp_success;
    }

    public ExpInfo getExpInfo() {
        return exp_info;
    }

    public TelririxInfo getTelririxInfo() {
        return telririx_info;
    }

    /**
     * Non-static inner class that Gson fills from the exp_info object. Either list is null when
     * its key is missing.
     */
    public class ExpInfo {
        @SerializedName("tab_title")
        ArrayList<String> tab_title;
        @SerializedName("tab_type")
        ArrayList<String> tab_type;

        public ArrayList<String> getTabTitle() {
            return tab_title;
        }

        public ArrayList<String> getTabType() {
            return tab_type;
        }

    }

    public class TelririxInfo {
        @SerializedName("min_sdk")
        int min_sdk;
        @SerializedName("happynewyear_hairs")
        ArrayList<Integer> happynewyear_hairs;

        public int getMinSdk() {
            return min_sdk;
        }

        public ArrayList<Integer> getHappyNewYearHairs() {
            return happynewyear_hairs;
        }

        /**
         * For example, min_sdk 28 gives false on API 27 and true on API 28 or later.
         */
        public boolean isEnableTelririx() {
            return min_sdk <= Build.VERSION.SDK_INT;
        }
    }

    public boolean isEnableTelririx() {
        // Without telririx_info, the feature is enabled only on API 28 or higher.
        return telririx_info!=null ? telririx_info.isEnableTelririx() : Build.VERSION_CODES.P<=Build.VERSION.SDK_INT;
    }

    public ArrayList<Integer> getHappyNewYearHairs() {
        // Null when telririx_info is absent, so callers must handle a null list.
        return telririx_info!=null ? telririx_info.getHappyNewYearHairs() : null;
    }

    /**
     * minimum_code is parsed as a decimal int, so null or non-numeric text throws
     * NumberFormatException. For example, "220" gives true and "219" gives false.
     */
    public boolean isForceUpdate() {
        return 219 < Integer.parseInt(getMinimumCode());
    }

    /**
     * Same test against recommend_code. For example, "230" gives true and "100" gives false.
     */
    public boolean isOptionalUpdate() {
        return 219 < Integer.parseInt(getRecommendCode());
    }

}
