/*
 * Travels through a Parcel as its constant's name, written by writeToParcel and read back with
 * valueOf, so a name that no constant has makes reading throw.
 */
package permission;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The permission group that PermissionActivity asks for, passed as a Parcelable extra.
 */
public enum PermissionType implements Parcelable {
    all, camera, storage, location, sms, call;

    public static final Creator<PermissionType> CREATOR = new Creator<PermissionType>() {
        @Override
        public PermissionType createFromParcel(Parcel in) {
            return valueOf(in.readString());
        }

        @Override
        public PermissionType[] newArray(int size) {
            return new PermissionType[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }
}
