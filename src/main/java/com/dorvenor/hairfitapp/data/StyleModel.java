/*
 * Gson model of a person model with face, body and tone attributes, a layer of features, and
 * yes/no fields kept as strings. Feature lookups walk the layer, its front and the feature list to
 * find the first BODY or FACE entry. The local image paths and their exists checks are built from
 * the model directory that FileManager.PathProvider gives for this idx.
 */
package com.dorvenor.hairfitapp.data;

import android.text.TextUtils;

import app.context.AppGlobals;

import com.google.gson.annotations.SerializedName;

import java.io.File;

import app.pelsanex.manager.FileManager;

public class StyleModel {

    @SerializedName("block_yn") private String block_yn;
    @SerializedName("clothing_yn") private String clothing_yn;
    @SerializedName("face_type") private String face_type;
    @SerializedName("gender") private String gender;
    @SerializedName("idx") private int idx;
    @SerializedName("img_url") private String img_url;
    @SerializedName("layer") private StyleModelLayer layer;
    @SerializedName("name") private String name;
    @SerializedName("reg_time") private String reg_time;
    @SerializedName("tone_type") private String tone_type;
    @SerializedName("user_yn") private String user_yn;

    public String getBlockYn() {
        return this.block_yn;
    }

    /**
     * Any null along layer, front or features throws inside the try and is swallowed. Both a
     * broken chain and the absence of a BODY match therefore return null, and the first match wins
     * when there are several.
     */
    public StyleModelFeature getBodyFeature() {
        try {
            for (StyleModelFeature item : getLayer().getFront().getFeatures()) {
                if (item.isTypeBody()) {
                    return item;
                }
            }

        } catch (Exception e) {
        }

        return null;
    }

    public String getClothingYn() {
        return this.clothing_yn;
    }

    public StyleModelFeature getFaceFeature() {
        try {
            for (StyleModelFeature item : getLayer().getFront().getFeatures()) {
                if (item.isTypeFace()) {
                    return item;
                }
            }

        } catch (Exception e) {
        }

        return null;
    }

    public String getFaceType() {
        return this.face_type;
    }

    public String getGender() {
        return this.gender;
    }

    public int getIdx() {
        return this.idx;
    }

    public String getImgUrl() {
        return this.img_url;
    }

    /**
     * The three local paths share one directory and differ only in file name: model_body.jpg,
     * model_face.jpg and model.jpg.
     */
    public String getLocalBodyImagePath() {
        return FileManager.PathProvider.getModelDir(AppGlobals.appContext, getIdx()) + "model_body.jpg";
    }

    public String getLocalFaceImagePath() {
        return FileManager.PathProvider.getModelDir(AppGlobals.appContext, getIdx()) + "model_face.jpg";
    }

    public String getLocalImagePath() {
        return FileManager.PathProvider.getModelDir(AppGlobals.appContext, getIdx()) + "model.jpg";
    }

    public StyleModelLayer getLayer() {
        return this.layer;
    }

    public String getName() {
        return this.name;
    }

    public String getRegTime() {
        return this.reg_time;
    }

    public String getToneType() {
        return this.tone_type;
    }

    /**
     * Checks the disk on every call; no result is cached.
     */
    public boolean isExistLocalBodyImageFile() {
        return new File(getLocalBodyImagePath()).exists();
    }

    public boolean isExistLocalFaceImageFile() {
        return new File(getLocalFaceImagePath()).exists();
    }

    public boolean isExistLocalImageFile() {
        return new File(getLocalImagePath()).exists();
    }

    public boolean isFemale() {
        // Anything other than exactly "M" counts as female, including null, empty or "m".
        return !TextUtils.equals(gender, "M");
    }

    public String getUserYn() {
        return this.user_yn;
    }

    public boolean isUser() {
        // Only the exact string "Y" counts; null, "N" or "y" give false.
        return TextUtils.equals(user_yn, "Y");
    }
}
