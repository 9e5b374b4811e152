/*
 * Request body for NetworkRealExp.addRealExp, carrying 23 string fields for one submission: menu
 * and request type, contact, three location parts, timing and wanted style, before and wanted
 * images with notes, social handles, agreement flags and coupon or model choices. Every field has
 * a setter and there are no getters, so callers outside the package can only write values; any
 * field never set stays null.
 */
package com.dorvenor.hairfitapp.network.request;

public class RequestRealExp {

    /**
     * Flags, indexes and the phone are all strings, not numbers or booleans, so callers convert
     * values before setting them.
     */
    String style_menu;
    String req_type;
    String phone;

    String location_fixed1;
    String location_fixed2;
    String location_fixed3;

    String procedure_time;
    String hair_want;
    String hair_idx;

    String reserve_name;
    String idx;

    /**
     * Both image fields are plain strings, so images go in this body as text values, not as
     * multipart parts.
     */
    String img_before;
    String detail_before;

    String img_want;
    String detail_want;

    String sns_insta;
    String sns_naver;
    String sns_youtube;
    /**
     * The agreement and yes/no style fields are strings too; the code puts no limit on their
     * values.
     */
    String agree_video;
    String agree_info;
    String user_free_yn;
    String apply_coupon;
    String apply_model;

    public void setAgree_info(String agree_info) {
        this.agree_info = agree_info;
    }

    public void setAgree_video(String agree_video) {
        this.agree_video = agree_video;
    }

    public void setApply_coupon(String apply_coupon) {
        this.apply_coupon = apply_coupon;
    }

    public void setApply_model(String apply_model) {
        this.apply_model = apply_model;
    }

    /**
     * The setters for detail_before, detail_want, hair_want, procedure_time, style_menu and
     * user_free_yn use camelCase names, while the rest mirror the snake_case field names exactly.
     */
    public void setDetailBefore(String detail_before) {
        this.detail_before = detail_before;
    }

    public void setDetailWant(String detail_want) {
        this.detail_want = detail_want;
    }

    public void setHairWant(String hair_want) {
        this.hair_want = hair_want;
    }

    public void setHair_idx(String hair_idx) {
        this.hair_idx = hair_idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public void setImg_before(String img_before) {
        this.img_before = img_before;
    }

    public void setImg_want(String img_want) {
        this.img_want = img_want;
    }

    public void setLocation_fixed1(String location_fixed1) {
        this.location_fixed1 = location_fixed1;
    }

    public void setLocation_fixed2(String location_fixed2) {
        this.location_fixed2 = location_fixed2;
    }

    public void setLocation_fixed3(String location_fixed3) {
        this.location_fixed3 = location_fixed3;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProcedureTime(String procedure_time) {
        this.procedure_time = procedure_time;
    }

    public void setReq_type(String req_type) {
        this.req_type = req_type;
    }

    public void setReserve_name(String reserve_name) {
        this.reserve_name = reserve_name;
    }

    public void setSns_insta(String sns_insta) {
        this.sns_insta = sns_insta;
    }

    public void setSns_naver(String sns_naver) {
        this.sns_naver = sns_naver;
    }

    public void setSns_youtube(String sns_youtube) {
        this.sns_youtube = sns_youtube;
    }

    public void setStyleMenu(String style_menu) {
        this.style_menu = style_menu;
    }

    public void setUserFreeYn(String user_free_yn) {
        this.user_free_yn = user_free_yn;
    }

}
