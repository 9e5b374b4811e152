/*
 * Lazily created holder for the user token and user. The token is read from HairPrefs on first
 * request and written through on every set. getGender falls back to "F" when no user or user info
 * exists.
 */
package app.pelsanex.manager;

import android.content.Context;

import com.dorvenor.hairfitapp.data.User;

public class UserSession {

    private static UserSession me;
    private String token;
    private User user;

    public static UserSession getInstance() {

        if (me == null) me = new UserSession();

        return me;
    }

    public String getGender() {

        if (user == null) return "F";

        if (user.getUserInfo() == null) return "F";

        return user.getUserInfo().getGender();

    }

    public String getUserToken(Context context) {
        // Only a non-null token is kept, so while prefs hold none, every call looks it up again.
        if (token == null) token = HairPrefs.getUserToken(context);
        return token;
    }

    public void setUserToken(Context context, String token) {
        this.token = token;
        HairPrefs.saveUserToken(context, token);
    }
}
