package app.hairstyle;

import android.text.TextUtils;

import app.pelsanex.manager.UserSession;

public class UserGenderSettings {

    public static UserGenderSettings instance;

    /**
     * Both genders start as "F" until reset copies the session value.
     */
    String genderPrimary = "F";
    String genderSecondary = "F";

    boolean flagFirst = true;
    boolean flagSecond = true;

    public static UserGenderSettings getInstance() {

        if (instance == null) {
            instance = new UserGenderSettings();
        }
        return instance;
    }


    public String getGenderSecondary() {
        return genderSecondary;
    }


    public boolean isFlagFirst() {
        return flagFirst;
    }


    public boolean isFlagSecond() {
        return flagSecond;
    }


    /**
     * True for any value other than "M", including null.
     */
    public boolean isPrimaryNotMale() {
        return (TextUtils.equals(genderPrimary, "M") == false);
    }


    public boolean isSecondaryNotMale() {
        return (TextUtils.equals(genderSecondary, "M") == false);
    }


    /**
     * Both genders take the same session value, and both flags go back to true.
     */
    public void reset() {

        this.genderPrimary = UserSession.getInstance().getGender();
        this.genderSecondary = UserSession.getInstance().getGender();

        this.flagFirst = true;
        this.flagSecond = true;
    }


    public void setFlagFirst(boolean flagFirst) {
        this.flagFirst = flagFirst;
    }


    public void setFlagSecond(boolean flagSecond) {
        this.flagSecond = flagSecond;
    }


    public void setGenderPrimary(String genderPrimary) {
        this.genderPrimary = genderPrimary;
    }


    public void setGenderSecondary(String genderSecondary) {
        this.genderSecondary = genderSecondary;
    }

}
