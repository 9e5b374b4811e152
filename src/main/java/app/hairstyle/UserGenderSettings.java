/*
 * Holds process-wide hair and user gender codes plus two boolean flags, shared through one
 * instance created on first use. Values start as "F" and true, and reset copies the session gender
 * into both codes and raises both flags again.
 */
package app.hairstyle;

import android.text.TextUtils;

import app.pelsanex.manager.UserSession;

public class UserGenderSettings {

    public static UserGenderSettings instance;

    String hairGender = "F";
    String userGender = "F";

    boolean flagFirst = true;
    boolean flagSecond = true;

    public static UserGenderSettings getInstance() {

        if (instance == null) {
            instance = new UserGenderSettings();
        }
        return instance;
    }


    public String getUserGender() {
        return userGender;
    }


    public boolean isFlagFirst() {
        return flagFirst;
    }


    public boolean isFlagSecond() {
        return flagSecond;
    }


    /**
     * True for any value other than exactly "M", including null or lowercase "m", because
     * TextUtils.equals compares null without throwing.
     */
    public boolean isHairGenderNotMale() {
        return (TextUtils.equals(hairGender, "M") == false);
    }


    public boolean isUserGenderNotMale() {
        return (TextUtils.equals(userGender, "M") == false);
    }


    public void reset() {

        // Both codes take the same session gender, so a hair gender set separately before the
        // reset is lost.
        this.hairGender = UserSession.getInstance().getGender();
        this.userGender = UserSession.getInstance().getGender();

        this.flagFirst = true;
        this.flagSecond = true;
    }


    public void setFlagFirst(boolean flagFirst) {
        this.flagFirst = flagFirst;
    }


    public void setFlagSecond(boolean flagSecond) {
        this.flagSecond = flagSecond;
    }


    public void setHairGender(String hairGender) {
        this.hairGender = hairGender;
    }


    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

}
