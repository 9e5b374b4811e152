/*
 * Gson model of one hairstyle: gender, length, name, tag, asset paths, flags stored as Y/N
 * strings, and professional, shop and event details. Besides the JSON fields it carries local UI
 * state that callers set through setters: a selection, a filed flag, a position, a chosen Dye and
 * a dyeing progress value. It is Parcelable, and writeToParcel and the Parcel constructor share
 * one fixed field order.
 */
package com.dorvenor.hairfitapp.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util2.ViewUtils;

public class Pelsanex implements Parcelable {
    @SerializedName("idx")
    int idx;
    @SerializedName("gender")
    String gender;
    @SerializedName("hair_length")
    String hair_length;
    @SerializedName("name")
    String hairName;
    @SerializedName("tag")
    String tag;
    @SerializedName("hair_path")
    String hairPath;
    @SerializedName("model_path")
    String modelPath;
    @SerializedName("mesh_path")
    String meshPath;
    @SerializedName("dyeing_path")
    String hairDyeingPath;
    @SerializedName("mod_time")
    String mod_time;
    @SerializedName("reg_time")
    String reg_time;
    @SerializedName("style_type")
    String style_type;
    /**
     * Kept as the raw string. getIsDye turns it into a boolean through ViewUtils.isYes.
     */
    @SerializedName("color_yn")
    String dyeYN;
    @SerializedName("link")
    String link;
    @SerializedName("img")
    String img;
    /**
     * Stored as text. setIsLike writes "Y" or "N", and getIsLike reads the value back through
     * ViewUtils.isYes.
     */
    @SerializedName("is_like")
    String isLike;
    @SerializedName("bangs_yn")
    String bangs_yn;
    @SerializedName("point_path")
    String point_path;

    // Professional
    @SerializedName("pro_idx")
    int pro_idx;
    @SerializedName("pro_name")
    String pro_name;
    @SerializedName("shop_idx")
    int shop_idx;
    @SerializedName("shop_name")
    String shop_name;

    // Event
    @SerializedName("event_yn")
    String event_yn;
    @SerializedName("event_img")
    String event_img;
    @SerializedName("event_link")
    String event_link;
    @SerializedName("event_title")
    String event_title;
    @SerializedName("event_sub")
    String event_sub;

    /**
     * The local state below starts at these defaults and is not parceled. A copy rebuilt from a
     * Parcel therefore loses any selection, filed flag, position, dye or progress.
     */
    boolean isSelected = false;
    boolean isFiled = false;
    PelsanexPosition position = null;
    Dye dye = null;
    int dyeingProgress = 0;

    /**
     * The no-argument form sets idx to 0, and the other takes an explicit idx. Neither fills any
     * other field.
     */
    public Pelsanex() {
        super();
        this.idx = 0;
    }

    public Pelsanex(int idx) {
        super();
        this.idx = idx;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getMeshPath() {
        return meshPath;
    }

    public void setMeshPath(String meshPath) {
        this.meshPath = meshPath;
    }

    public String getHairPath() {
        return hairPath;
    }

    public void setHairPath(String hairPath) {
        this.hairPath = hairPath;
    }

    public String getHairDyeingPath() {
        return hairDyeingPath;
    }

    public void setHairDyeingPath(String hairDyeingPath) {
        this.hairDyeingPath = hairDyeingPath;
    }

    public String getGender() {
        return gender;
    }

    public String getHairLength() {
        return hair_length;
    }

    public String getHairLengthText() {
        // Maps the hair_length code to a label: "3" is short, "2" is bob and "0" is long. Any
        // other value, including "1", null or an empty string, falls through to medium.
        if (TextUtils.equals(hair_length, "3"))
            return "short";
        else if (TextUtils.equals(hair_length, "2"))
            return "bob";
        else if (TextUtils.equals(hair_length, "0"))
            return "long";
        else
            return "medium";
    }

    public String getTag() {
        return tag;
    }

    public String getRegTime() {
        return reg_time;
    }

    public String getModTime() {
        return mod_time;
    }

    public String getStyleType() {
        return style_type;
    }

    public void setStyleType(String style_type) {
        this.style_type = style_type;
    }

    public String getBangsYn() {
        return bangs_yn;
    }

    public String getProIdx() {
        // pro_idx is an int, so an absent pro_idx yields "0" rather than null. getShopIdx behaves
        // the same way.
        return String.valueOf(pro_idx);
    }

    public String getProName() {
        return pro_name;
    }

    public String getShopIdx() {
        return String.valueOf(shop_idx);
    }

    public String getShopName() {
        return shop_name;
    }

    public String getDyeYN() {
        return dyeYN;
    }

    public boolean getIsDye() {
        return ViewUtils.isYes(dyeYN);
    }

    public boolean getIsLike() {
        return ViewUtils.isYes(isLike);
    }

    public void setIsLike(boolean isLike) {
        // Writes the same Y/N text that the is_like key carries, so the value survives parceling
        // and reads back through getIsLike.
        this.isLike = isLike ? "Y" : "N";
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public PelsanexPosition getPosition() {
        return position;
    }

    public boolean isFiled() {
        return isFiled;
    }

    public void setFiled(boolean filed) {
        isFiled = filed;
    }

    public String getHairName() {
        return hairName;
    }

    public Dye getDye() {
        return dye;
    }

    public void setDye(Dye dye) {
        // Stores the reference as given, so this object and the caller share the same Dye.
        this.dye = dye;
    }

    public String getPointPath() {
        return point_path;
    }

    public int getDyeingProgress() {
        return dyeingProgress;
    }

    public void setDyeingProgress(int dyeingProgress) {
        this.dyeingProgress = dyeingProgress;
    }

    public String getLink() {
        return link;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isEventHair() {
        // True only when event_yn passes ViewUtils.isYes and the event image and link are both
        // non-null and non-empty. A title or subtitle is not required.
        return ViewUtils.isYes(event_yn) && !TextUtils.isEmpty(event_img) && !TextUtils.isEmpty(event_link);
    }

    public String getEventImg() {
        return event_img;
    }

    public String getEventLink() {
        return event_link;
    }

    public String getEventTitle() {
        return event_title;
    }

    public String getEventSubTitle() {
        return event_sub;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twenty-five values in a fixed order, with ints at positions 1, 19 and 21. The Parcel
        // constructor must read them in this same order with the same types, or every later field
        // shifts.
        dest.writeInt(this.idx);
        dest.writeString(this.gender);
        dest.writeString(this.hair_length);
        dest.writeString(this.hairName);
        dest.writeString(this.tag);
        dest.writeString(this.hairPath);
        dest.writeString(this.modelPath);
        dest.writeString(this.meshPath);
        dest.writeString(this.hairDyeingPath);
        dest.writeString(this.mod_time);
        dest.writeString(this.reg_time);
        dest.writeString(this.style_type);
        dest.writeString(this.dyeYN);
        dest.writeString(this.link);
        dest.writeString(this.img);
        dest.writeString(this.isLike);
        dest.writeString(this.bangs_yn);
        dest.writeString(this.point_path);
        dest.writeInt(this.pro_idx);
        dest.writeString(this.pro_name);
        dest.writeInt(this.shop_idx);
        dest.writeString(this.shop_name);
        dest.writeString(this.event_yn);
        dest.writeString(this.event_img);
        dest.writeString(this.event_link);
    }

    protected Pelsanex(Parcel in) {
        // Reads the fields back in the order writeToParcel wrote them. The local UI fields keep
        // their initial defaults.
        this.idx = in.readInt();
        this.gender = in.readString();
        this.hair_length = in.readString();
        this.hairName = in.readString();
        this.tag = in.readString();
        this.hairPath = in.readString();
        this.modelPath = in.readString();
        this.meshPath = in.readString();
        this.hairDyeingPath = in.readString();
        this.mod_time = in.readString();
        this.reg_time = in.readString();
        this.style_type = in.readString();
        this.dyeYN = in.readString();
        this.link = in.readString();
        this.img = in.readString();
        this.isLike = in.readString();
        this.bangs_yn = in.readString();
        this.point_path = in.readString();
        this.pro_idx = in.readInt();
        this.pro_name = in.readString();
        this.shop_idx = in.readInt();
        this.shop_name = in.readString();
        this.event_yn = in.readString();
        this.event_img = in.readString();
        this.event_link = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<Pelsanex> CREATOR = new Creator<Pelsanex>() {
        @Override
        public Pelsanex createFromParcel(Parcel source) {
            return new Pelsanex(source);
        }

        @Override
        public Pelsanex[] newArray(int size) {
            return new Pelsanex[size];
        }
    };
}
