/*
 * Holds the title and final URL for the web screen, both read from the launching intent. The URL
 * is made absolute and gets the user's token and an app-version query part.
 */
package com.dorvenor.hairfitapp.activity.webview.sub;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvenor.hairfitapp.base.ContextHolder;

import app.pelsanex.manager.UserSession;

import config.AppConfig;

public class OtherWebModel  extends ContextHolder {

    private String title;
    private String url;

    public OtherWebModel(Context context, Intent intent) {
        super(context);
        // With a null intent, title and url stay null.
        if (intent != null) {
            this.url = makeUrl(intent.getStringExtra("url"));
            this.title = intent.getStringExtra("title");
        }
    }

    private String makeUrl(String url) {
        // A relative path gets AppConfig.baseUrl in front; anything starting with "http" is used
        // as is.
        if (!url.startsWith("http")) {
            url = AppConfig.baseUrl + url;
        }
        String userToken = UserSession.getInstance().getUserToken(context);
        if (userToken == null) {
            // With no token the URL is returned without the token or version parts.
            return url;
        }
        // Picks the separator by whether a query exists: "/a?x=1" becomes "/a?x=1&token=T", and
        // "/a" becomes "/a?token=T".
        url += (url.contains("?") ? "&" : "?") + "token=" + userToken;
        // The checked strings are constants, so the version part and the parenthesised build
        // number 219 are always appended after the token.
        if (!TextUtils.isEmpty("5.5.11")) {
            url += "&ver=5.5.11";
            String version = String.valueOf(219);
            if (!TextUtils.isEmpty(version)) {
                url += "(" + version + ")";
            }
        }
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
