/*
 * A Gson-mapped user profile holding gender, age, location, hair attributes and many yes/no
 * condition flags, all as raw strings. It is Parcelable so it can be passed between Android
 * components. The parcel constructor and writeToParcel must handle the same fields in the same
 * order. Only the first 28 fields travel through a parcel, so real_age and the three _prev flags
 * are null in a copy rebuilt from one. The boolean isXxx views hand each raw flag string to
 * ViewUtils.isYes, while the getIsXxx methods return the string unchanged.
 */
package com.dorvenor.hairfitapp.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import app.util2.ViewUtils;

public class UserInfo implements Parcelable {

    /**
     * Each JSON key maps by its SerializedName, so renaming a Java field keeps the mapping but
     * changing an annotation value breaks it; values are kept as the strings the server sent, with
     * no parsing or validation.
     */
    @SerializedName("gender") String gender;
    @SerializedName("age") String age;
    @SerializedName("location") String location;
    @SerializedName("location2") String location2;
    @SerializedName("hair_length") String hair_length;
    @SerializedName("hair_volume") String hair_volume;
    @SerializedName("hair_curl") String hair_curl;
    @SerializedName("hair_oily") String hair_oily;
    @SerializedName("hair_type") String hair_type;
    @SerializedName("hair_thick") String hair_thick;

    @SerializedName("birth_day") String birth_day;
    @SerializedName("birth_year") String birth_year;

    @SerializedName("is_perm") String is_perm;
    @SerializedName("is_color") String is_color;
    @SerializedName("is_cut") String is_cut;
    @SerializedName("is_bald") String is_bald;
    @SerializedName("is_pimple") String is_pimple;      // 여드름
    @SerializedName("is_itch") String is_itch;
    @SerializedName("is_dandruff") String is_dandruff;
    @SerializedName("is_sensitive") String is_sensitive;
    @SerializedName("is_sebor") String is_sebor;

    @SerializedName("is_oily") String is_oily;      // 기름짐
    @SerializedName("is_dry") String is_dry;
    @SerializedName("is_complex") String is_complex;
    @SerializedName("is_thin") String is_thin;
    @SerializedName("is_curl") String is_curl;
    @SerializedName("is_lacklustre") String is_lacklustre;      // 광채 없음
    @SerializedName("is_damage") String is_damage;

    @SerializedName("real_age") String real_age;

    @SerializedName("is_color_prev") String is_color_prev;
    @SerializedName("is_perm_prev") String is_perm_prev;
    @SerializedName("is_cut_prev") String is_cut_prev;

    /**
     * Android uses this factory to rebuild instances from a Parcel, and newArray gives typed
     * arrays for parcelled lists.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Parcel data is positional: each readString must be in the same place as its writeString in
     * writeToParcel, or every later field shifts into the wrong member; fields not read here stay
     * null.
     */
    protected UserInfo(Parcel in) {
        gender = in.readString();
        age = in.readString();
        location = in.readString();
        location2 = in.readString();
        hair_length = in.readString();
        hair_volume = in.readString();
        hair_curl = in.readString();
        hair_oily = in.readString();
        hair_type = in.readString();
        hair_thick = in.readString();
        birth_day = in.readString();
        birth_year = in.readString();
        is_perm = in.readString();
        is_color = in.readString();
        is_cut = in.readString();
        is_bald = in.readString();
        is_pimple = in.readString();
        is_itch = in.readString();
        is_dandruff = in.readString();
        is_sensitive = in.readString();
        is_sebor = in.readString();
        is_oily = in.readString();
        is_dry = in.readString();
        is_complex = in.readString();
        is_thin = in.readString();
        is_curl = in.readString();
        is_lacklustre = in.readString();
        is_damage = in.readString();
    }

    /**
     * Used when the profile is built in code with the setters; Gson can also use a no-argument
     * constructor when deserializing.
     */
    public UserInfo() {

    }

    /**
     * No file descriptors are stored, so the content flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract for the Parcel constructor; adding a field means adding
     * it at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gender);
        dest.writeString(age);
        dest.writeString(location);
        dest.writeString(location2);
        dest.writeString(hair_length);
        dest.writeString(hair_volume);
        dest.writeString(hair_curl);
        dest.writeString(hair_oily);
        dest.writeString(hair_type);
        dest.writeString(hair_thick);
        dest.writeString(birth_day);
        dest.writeString(birth_year);
        dest.writeString(is_perm);
        dest.writeString(is_color);
        dest.writeString(is_cut);
        dest.writeString(is_bald);
        dest.writeString(is_pimple);
        dest.writeString(is_itch);
        dest.writeString(is_dandruff);
        dest.writeString(is_sensitive);
        dest.writeString(is_sebor);
        dest.writeString(is_oily);
        dest.writeString(is_dry);
        dest.writeString(is_complex);
        dest.writeString(is_thin);
        dest.writeString(is_curl);
        dest.writeString(is_lacklustre);
        dest.writeString(is_damage);
    }


    public String getGender() {
        return gender;
    }

    /**
     * Each flag check passes the raw string to ViewUtils.isYes, so what counts as yes is decided
     * there and not in this class.
     */
    public boolean isColor() {
        return ViewUtils.isYes(is_color);
    }

    public boolean isPerm() {
        return ViewUtils.isYes(is_perm);
    }

    public boolean isCut() {
        return ViewUtils.isYes(is_cut);
    }

    public boolean isBald() {
        return ViewUtils.isYes(is_bald);
    }

    public boolean isDandruff() {
        return ViewUtils.isYes(is_dandruff);
    }

    public boolean isItch() {
        return ViewUtils.isYes(is_itch);
    }

    /**
     * Anything other than exactly "M" counts as female: with "F", "m", an empty string or null
     * gender this returns true, and only "M" returns false.
     */
    public boolean isFemale() {
        return !TextUtils.equals(gender, "M");
    }

    public boolean isSensitive() {
        return ViewUtils.isYes(is_sensitive);
    }

    public boolean isPimple() {
        return ViewUtils.isYes(is_pimple);
    }

    public boolean isSebor() {
        return ViewUtils.isYes(is_sebor);
    }

    public boolean isOily() {
        return ViewUtils.isYes(is_oily);
    }

    public boolean isDry() {
        return ViewUtils.isYes(is_dry);
    }

    public boolean isComplex() {
        return ViewUtils.isYes(is_complex);
    }

    public boolean isThin() {
        return ViewUtils.isYes(is_thin);
    }

    public boolean isCurl() {
        return ViewUtils.isYes(is_curl);
    }

    public boolean isLacklustre() {
        return ViewUtils.isYes(is_lacklustre);
    }

    public boolean isDamage() {
        return ViewUtils.isYes(is_damage);
    }


    /**
     * These three flags are filled by Gson but are not in the parcel, so after parceling they read
     * from null fields.
     */
    public boolean isColorPrev() {
        return ViewUtils.isYes(is_color_prev);
    }

    public boolean isPermPrev() {
        return ViewUtils.isYes(is_perm_prev);
    }

    public boolean isCutPrev() {
        return ViewUtils.isYes(is_cut_prev);
    }





    /**
     * Setters store the string as given, with no trimming or checks; a profile built this way
     * carries only the fields that were set.
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocation2(String location2) {
        this.location2 = location2;
    }

    public void setHairLength(String hair_length) {
        this.hair_length = hair_length;
    }

    public void setHairVolume(String hair_volume) {
        this.hair_volume = hair_volume;
    }

    public void setHairCurl(String hair_curl) {
        this.hair_curl = hair_curl;
    }

    public void setHairOily(String hair_oily) {
        this.hair_oily = hair_oily;
    }

    public void setHairThick(String hair_thick) {
        this.hair_thick = hair_thick;
    }

    public void setHairType(String hair_type) {
        this.hair_type = hair_type;
    }

    public void setBirthDay(String birth_day) {
        this.birth_day = birth_day;
    }

    public void setBirthYear(String birth_year) {
        this.birth_year = birth_year;
    }

    /**
     * real_age can be set and read but is not parcelled, so it does not survive passing the object
     * through a Parcel.
     */
    public void setRealAge(String real_age) {
        this.real_age = real_age;
    }


    public String getAge() {
        return age;
    }

    public String getLocation() {
        return location;
    }

    public String getLocation2() {
        return location2;
    }

    public String getHairLength() {
        return hair_length;
    }

    public String getHairVolume() {
        return hair_volume;
    }

    public String getHairCurl() {
        return hair_curl;
    }

    public String getHairOily() {
        return hair_oily;
    }

    public String getHairType() {
        return hair_type;
    }

    public String getHairThick() {
        return hair_thick;
    }

    public String getBirthDay() {
        return birth_day;
    }

    public String getBirthYear() {
        return birth_year;
    }

    public String getRealAge() {
        return real_age;
    }

    /**
     * Raw flag getters return the stored string, possibly null, for callers that need the exact
     * value instead of the isYes reading.
     */
    public String getIsPerm() {
        return is_perm;
    }

    public String getIsColor() {
        return is_color;
    }

    public String getIsCut() {
        return is_cut;
    }

    public String getIsBald() {
        return is_bald;
    }

    public String getIsPimple() {
        return is_pimple;
    }

    public String getIsItch() {
        return is_itch;
    }

    public String getIsDandruff() {
        return is_dandruff;
    }

    public String getIsSensitive() {
        return is_sensitive;
    }

    public String getIsSebor() {
        return is_sebor;
    }

    public String getIsOily() {
        return is_oily;
    }

    public String getIsDry() {
        return is_dry;
    }

    public String getIsComplex() {
        return is_complex;
    }

    public String getIsThin() {
        return is_thin;
    }

    public String getIsCurl() {
        return is_curl;
    }

    public String getIsLacklustre() {
        return is_lacklustre;
    }

    public String getIsDamage() {
        return is_damage;
    }

    public String getIsColorPrev() {
        return is_color_prev;
    }

    public String getIsPermPrev() {
        return is_perm_prev;
    }

    public String getIsCutPrev() {
        return is_cut_prev;
    }

    /**
     * Uses the same test as isFemale: only exactly "M" gives the first label, and null or any
     * other code gives the second.
     */
    public String getGenderName() {
        return TextUtils.equals(gender, "M") ? "남성" : "여성";
    }
}
