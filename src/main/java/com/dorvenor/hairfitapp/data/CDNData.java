package com.dorvenor.hairfitapp.data;

import android.os.Build;

import cb.c_2;

import java.util.ArrayList;

/**
 * Holds version codes, update messages and feature settings. Codes are kept as strings and parsed
 * only where they are compared.
 */
public class CDNData {

    @c_2("service_code")
    String service_code;
    @c_2("service_version")
    String service_version;

    @c_2("minimum_code")
    String minimum_code;
    @c_2("minimum_version")
    String minimum_version;
    @c_2("recommend_code")
    String recommend_code;
    @c_2("recommend_version")
    String recommend_version;
    @c_2("message_update_force")
    String message_update_force;
    @c_2("message_update_optional")
    String message_update_optional;
    @c_2("realexp_success")
    String realexp_success;
    @c_2("exp_info")
    ExpInfo exp_info;
    @c_2("telririx_info")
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

    public class ExpInfo {
        @c_2("tab_title")
        ArrayList<String> tab_title;
        @c_2("tab_type")
        ArrayList<String> tab_type;

        public ArrayList<String> getTabTitle() {
            return tab_title;
        }

        public ArrayList<String> getTabType() {
            return tab_type;
        }

    }

    public class TelririxInfo {
        @c_2("min_sdk")
        int min_sdk;
        @c_2("happynewyear_hairs")
        ArrayList<Integer> happynewyear_hairs;

        public int getMinSdk() {
            return min_sdk;
        }

        public ArrayList<Integer> getHappyNewYearHairs() {
            return happynewyear_hairs;
        }

        /**
         * True when the device API level is at least min_sdk. For example, min_sdk 26 gives true
         * on API 29 and false on API 24.
         */
        public boolean isEnableTelririx() {
            return min_sdk <= Build.VERSION.SDK_INT;
        }
    }

    public boolean isEnableTelririx() {
        // Without telririx_info, the feature is enabled only on API 28 or higher.
        return telririx_info!=null ? telririx_info.isEnableTelririx() : 28<=Build.VERSION.SDK_INT;
    }

    public ArrayList<Integer> getHappyNewYearHairs() {
        // Null when telririx_info is absent, so callers must handle a null list.
        return telririx_info!=null ? telririx_info.getHappyNewYearHairs() : null;
    }

    public boolean isForceUpdate() {
        // True when minimum_code exceeds 219: "220" gives true, "219" gives false. parseInt throws
        // NumberFormatException on null or non-numeric text.
        return 219 < Integer.parseInt(getMinimumCode());
    }

    public boolean isOptionalUpdate() {
        // Same comparison on recommend_code. This check and isForceUpdate can both be true at
        // once.
        return 219 < Integer.parseInt(getRecommendCode());
    }

}
