/*
 * Gson model of a hairstyle with flags, a layered image set and related posts, plus two local-only
 * flags for selection and file state that are changed through setters. Local file paths are built
 * from the per-style directory that FileManager.PathProvider gives for this idx, and the exists
 * checks hit the filesystem on each call. Yes/no fields arrive as strings and become booleans by
 * comparison with "Y".
 */
package com.dorvenor.hairfitapp.data;

import android.text.TextUtils;

import app.context.AppGlobals;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;

import app.pelsanex.manager.FileManager;

public class StyleHair {

    @SerializedName( "bang_yn" ) private String bang_yn;
    @SerializedName( "color_yn" ) private String color_yn;
    @SerializedName( "gender" ) private String gender;
    @SerializedName( "hair_length" ) private String hair_length;
    @SerializedName( "idx" ) private int idx;
    @SerializedName( "img_url" ) private String img_url;
    @SerializedName( "layer" ) private StyleHairLayer layer;
    @SerializedName( "name" ) private String name;
    @SerializedName( "pro_idx" ) private int pro_idx;
    @SerializedName( "reg_time" ) private String reg_time;
    @SerializedName( "related_hairs" ) private List<RelatedHair> related_hairs;
    @SerializedName( "style_menu" ) private String style_menu;
    @SerializedName( "style_type" ) private String style_type;

    /**
     * Not annotated with SerializedName; it starts false and is changed through setSelected.
     */
    boolean isSelected = false;
    boolean isFiled = false;

    public String getGender() {
        return this.gender;
    }

    public String getHairLength() {
        return this.hair_length;
    }

    public int getIdx() {
        return this.idx;
    }

    public String getImgUrl() {
        return this.img_url;
    }

    public String getLocalImagePath() {
        // Appends the file name directly to the directory string; no separator is added here.
        return FileManager.PathProvider.getStyleHairDir(AppGlobals.appContext, getIdx()) + "style_thumb.png";
    }

    public String getLocalStyleHairImagePath(String name) {
        return FileManager.PathProvider.getStyleHairDir(AppGlobals.appContext, getIdx()) + name;
    }

    public boolean isFiled() {
        return isFiled;
    }

    public void setFiled(boolean filed) {
        isFiled = filed;
    }

    public boolean isExistLocalImageFile() {
        return new File(getLocalImagePath()).exists();
    }

    public boolean isExistLocalStyleHairImageFile(String name) {
        return new File(getLocalStyleHairImagePath(name)).exists();
    }

    public StyleHairLayer getLayer() {
        return this.layer;
    }

    /**
     * Returns the first front-layer image whose type matches ignoring case, so "front" matches
     * "FRONT". Any exception, such as from a null layer, front, image list or item type, is
     * swallowed and yields null, and so does finding no match.
     */
    public StyleImage getStyleImage(String type) {
        try {
            for (StyleImage item : getLayer().getFront().getImages()) {
                if (item.getType().equalsIgnoreCase(type)) {
                    return item;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    public String getName() {
        return this.name;
    }

    public int getProIdx() {
        return this.pro_idx;
    }

    public String getRegTime() {
        return this.reg_time;
    }

    public List<RelatedHair> getRelatedHairs() {
        return this.related_hairs;
    }

    public boolean isEmptyRelatedHairs() {
        // Null and empty both count as empty, so callers can skip a separate null check before
        // iterating.
        return related_hairs == null || related_hairs.size() == 0;
    }

    public String getStyleMenu() {
        return this.style_menu;
    }

    public String getStyleType() {
        return this.style_type;
    }

    public boolean isBang() {
        // TextUtils.equals is null-safe: a null value or a lowercase "y" gives false.
        return TextUtils.equals(bang_yn, "Y");
    }

    public boolean isColor() {
        return TextUtils.equals(color_yn, "Y");
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
