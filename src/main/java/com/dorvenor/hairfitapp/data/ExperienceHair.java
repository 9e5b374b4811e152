/*
 * Gson model of a hair style entry: an image, resource paths for dyeing, hair, mesh, model and
 * black hair, a modification time, and a local like flag. It implements Parcelable so entries can
 * be passed between components. writeToParcel and the Parcel constructor share one field order.
 */
package com.dorvenor.hairfitapp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable hair entry. idx is a string here, unlike the int idx of Pelsanex.
 */
public class ExperienceHair implements Parcelable {
    @SerializedName("idx")
    String idx;
    @SerializedName("img")
    String img;
    @SerializedName("dyeing_path")
    String dyeing_path;
    @SerializedName("hair_path")
    String hair_path;
    @SerializedName("mesh_path")
    String mesh_path;
    @SerializedName("model_path")
    String model_path;
    @SerializedName("black_hair_path")
    String black_hair_path;
    @SerializedName("mod_time")
    String mod_time;
    /**
     * Has no SerializedName and is not written to the Parcel, so a copy rebuilt from a Parcel
     * always has like set to false.
     */
    boolean like;

    public String getDyeingPath() {
        return dyeing_path;
    }

    public String getHairPath() {
        return hair_path;
    }

    public String getMeshPath() {
        return mesh_path;
    }

    public String getModelPath() {
        return model_path;
    }

    public String getBlackHairPath() {
        return black_hair_path;
    }

    public String getModTime() {
        return mod_time;
    }


    public String getIdx() {
        return idx;
    }

    public String getImg() {
        return img;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings in a fixed order: idx, img, dyeing, hair, mesh, model, black hair, mod
        // time. All are strings, so reordering here without changing the constructor would
        // silently put values into the wrong fields.
        dest.writeString(this.idx);
        dest.writeString(this.img);
        dest.writeString(this.dyeing_path);
        dest.writeString(this.hair_path);
        dest.writeString(this.mesh_path);
        dest.writeString(this.model_path);
        dest.writeString(this.black_hair_path);
        dest.writeString(this.mod_time);
    }

    protected ExperienceHair(Parcel in) {
        this.idx = in.readString();
        this.img = in.readString();
        this.dyeing_path = in.readString();
        this.hair_path = in.readString();
        this.mesh_path = in.readString();
        this.model_path = in.readString();
        this.black_hair_path = in.readString();
        this.mod_time = in.readString();
    }

    /**
     * Android calls this to rebuild entries from a Parcel. newArray only allocates an array of
     * nulls.
     */
    public static final Creator<ExperienceHair> CREATOR = new Creator<ExperienceHair>() {
        @Override
        public ExperienceHair createFromParcel(Parcel source) {
            return new ExperienceHair(source);
        }

        @Override
        public ExperienceHair[] newArray(int size) {
            return new ExperienceHair[size];
        }
    };
}
