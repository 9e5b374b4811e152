/*
 * Gson model of one configuration entry (index, title, type, publish time and register time) that
 * can also be passed between components as a Parcelable.
 */
package com.dorvenor.hairfitapp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ConfigData implements Parcelable {
    @SerializedName("idx")
    int idx;
    @SerializedName("title")
    String title;
    @SerializedName("type")
    String type;
    @SerializedName("pub_time")
    String pub_time;
    @SerializedName("reg_time")
    String reg_time;

    public int getIdx() {
        return idx;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getPubTime() {
        return pub_time;
    }

    public String getRegTime() {
        return reg_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int first and then the four strings. The Parcel constructor reads them back
        // in exactly this order, so a field added on one side must be added at the same position
        // on the other.
        dest.writeInt(this.idx);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.pub_time);
        dest.writeString(this.reg_time);
    }

    protected ConfigData(Parcel in) {
        this.idx = in.readInt();
        this.title = in.readString();
        this.type = in.readString();
        this.pub_time = in.readString();
        this.reg_time = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them.
     */
    public static final Creator<ConfigData> CREATOR = new Creator<ConfigData>() {
        @Override
        public ConfigData createFromParcel(Parcel source) {
            return new ConfigData(source);
        }

        @Override
        public ConfigData[] newArray(int size) {
            return new ConfigData[size];
        }
    };
}
