/*
 * Gson model of a user account that is also Parcelable, so it can travel through an Android
 * Parcel. The parcel constructor reads fields in exactly the order writeToParcel writes them, and
 * the nested UserInfo goes through its own Parcelable code. Yes/no flags are kept as strings and
 * read through ViewUtils.isYes. Tags are one comma-separated string that the getters split.
 */
package com.dorvenor.hairfitapp.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util2.ViewUtils;

public class User implements Parcelable {

    @SerializedName( "idx" ) int idx;
    @SerializedName( "join_type" ) String join_type;
    @SerializedName( "show_info_yn" ) String show_info_yn;
    @SerializedName( "first_log_yn" ) String first_log_yn;
    @SerializedName( "real_name" ) String real_name;
    @SerializedName( "token" ) String token;
    @SerializedName( "profile_img" ) String profile_img;
    @SerializedName( "user_type" ) String user_type;
    @SerializedName( "phone" ) String phone;
    @SerializedName( "name" ) String name;
    @SerializedName( "market_review_yn" ) String market_review_yn;
    @SerializedName( "detail" ) String detail;
    @SerializedName( "push_yn" ) String push_yn;
    @SerializedName( "email" ) String email;
    @SerializedName( "real_email" ) String real_email;
    @SerializedName( "store_agree_yn" ) String store_agree_yn;
    @SerializedName( "tags" ) String tags;
    @SerializedName( "user_info" ) UserInfo user_info;

    public User() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel writes. Adding,
     * removing or reordering a field on one side only shifts every later value.
     */
    protected User(Parcel in) {
        idx = in.readInt();
        join_type = in.readString();
        show_info_yn = in.readString();
        first_log_yn = in.readString();
        real_name = in.readString();
        token = in.readString();
        profile_img = in.readString();
        user_type = in.readString();
        phone = in.readString();
        name = in.readString();
        market_review_yn = in.readString();
        detail = in.readString();
        push_yn = in.readString();
        email = in.readString();
        real_email = in.readString();
        store_agree_yn = in.readString();
        tags = in.readString();
        // UserInfo's class loader is passed so the nested Parcelable can be recreated.
        user_info = in.readParcelable(UserInfo.class.getClassLoader());
    }

    /**
     * Android's Parcelable mechanism uses this static field to rebuild User instances and typed
     * arrays.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getDetail() {
        return detail;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns the first comma-separated tag, so "cut,perm" gives "cut". Null or empty tags give
     * null. A bare "," also gives null because split drops trailing empty strings and returns an
     * empty array.
     */
    public String getFirstTag() {
        if (!TextUtils.isEmpty(tags)) {
            String[] tag = tags.split(",");
            if (tag.length > 0) {
                return tag[0];
            }
        }
        return null;
    }

    public int getIdx() {
        return idx;
    }

    public String getJoinType() {
        return join_type;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfileImg() {
        return profile_img;
    }

    public String getRealEmail() {
        return real_email;
    }

    public String getRealName() {
        return real_name;
    }

    public String getStoreAgreeYn() {
        return store_agree_yn;
    }

    /**
     * Returns the raw comma-separated string, unlike getTags, which reformats it.
     */
    public String getTagAll() {
        return tags;
    }

    /**
     * More than four tags keeps only the first four, space-separated, so "a,b,c,d,e" gives "a b c
     * d". Four or fewer just swap commas for spaces, so "a,b" gives "a b". Null or empty tags are
     * returned unchanged.
     */
    public String getTags() {
        if (!TextUtils.isEmpty(tags)) {
            String[] tag = tags.split(",");
            if (tag.length > 4) {
                return String.format("%s %s %s %s", tag[0], tag[1], tag[2], tag[3]);
            } else {
                return tags.replace(",", " ");
            }
        }
        return tags;
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return user_info;
    }

    public String getUserType() {
        return user_type;
    }

    public boolean isFirstLogin() {
        return ViewUtils.isYes(first_log_yn);
    }

    public boolean isMarketReview() {
        return ViewUtils.isYes(market_review_yn);
    }

    public boolean isPush() {
        return ViewUtils.isYes(push_yn);
    }

    public boolean isShowInfo() {
        return ViewUtils.isYes(show_info_yn);
    }

    public boolean isStoreAgreeYn() {
        return ViewUtils.isYes(store_agree_yn);
    }

    public void setMarketReviewYn(boolean yes) {
        // Stores the string form "Y" or "N", the same field that isMarketReview reads.
        market_review_yn = yes ? "Y" : "N";
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfileImg(String profile_img) {
        this.profile_img = profile_img;
    }

    public void setRealName(String real_name) {
        this.real_name = real_name;
    }

    public void setUserInfo(UserInfo user_info) {
        this.user_info = user_info;
    }

    /**
     * Zero: no special objects such as file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the contract that the Parcel constructor reads back, so keep both
     * lists in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idx);
        dest.writeString(join_type);
        dest.writeString(show_info_yn);
        dest.writeString(first_log_yn);
        dest.writeString(real_name);
        dest.writeString(token);
        dest.writeString(profile_img);
        dest.writeString(user_type);
        dest.writeString(phone);
        dest.writeString(name);
        dest.writeString(market_review_yn);
        dest.writeString(detail);
        dest.writeString(push_yn);
        dest.writeString(email);
        dest.writeString(real_email);
        dest.writeString(store_agree_yn);
        dest.writeString(tags);
        // Passes the same flags on to UserInfo's own writeToParcel.
        dest.writeParcelable(user_info, flags);
    }
}
