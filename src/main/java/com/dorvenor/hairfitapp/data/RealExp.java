/*
 * Gson model pairing an int index with a request type string, made Parcelable so it can be passed
 * between components.
 */
package com.dorvenor.hairfitapp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RealExp implements Parcelable {
    @SerializedName("idx")
    private int idx;
    @SerializedName("req_type")
    private String req_type;

    public int getIdx() {
        return idx;
    }

    public String getReqType() {
        return req_type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the int before the string. The Parcel constructor reads them back in that same
        // order, so both sides must change together.
        dest.writeInt(this.idx);
        dest.writeString(this.req_type);
    }

    protected RealExp(Parcel in) {
        this.idx = in.readInt();
        this.req_type = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel. newArray only allocates an array of
     * nulls.
     */
    public static final Creator<RealExp> CREATOR = new Creator<RealExp>() {
        @Override
        public RealExp createFromParcel(Parcel source) {
            return new RealExp(source);
        }

        @Override
        public RealExp[] newArray(int size) {
            return new RealExp[size];
        }
    };
}
