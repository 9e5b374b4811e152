/*
 * Holds the title and the start URL for a WebView screen, both read once from the launching
 * Intent. A relative URL gets the base address in front. When a token is stored, the URL also gets
 * a query string with the token, flags and the app version.
 */
package com.dorvenor.hairfitapp.activity.webview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dorvenor.hairfitapp.base.ContextHolder;

import app.pelsanex.manager.UserSession;

import config.AppConfig;

public class WebViewModel extends ContextHolder {

    private boolean isPopup = false;
    private String title;
    private String url;

    /**
     * isPopup has to be read before makeUrl runs because makeUrl checks it. With a null Intent,
     * url and title stay null.
     */
    public WebViewModel(Context context, Intent intent) {
        super(context);

        if (intent != null) {
            isPopup = intent.getBooleanExtra("isPopup", false);
            url = makeUrl(intent.getStringExtra("url"));
            title = intent.getStringExtra("title");
        }
    }

    /**
     * Example: "/notice" with token "abc" and isPopup true becomes base +
     * "/notice?token=abc&isNotch=false&ver=5.5.11(219)&isNewWebView=true". With no stored token,
     * only the base prefix is added.
     */
    private String makeUrl(String url) {

        if (!url.startsWith("http")) {
            url = AppConfig.baseUrl + url;
        }

        String token = UserSession.getInstance().getUserToken(context);
        if (token != null) {
            url += ((url.contains("?") ? "&" : "?") + "token=" + token);
            url += "&isNotch=false";
            String versionName = "5.5.11";
            if(!TextUtils.isEmpty(versionName)) {
                url += ("&ver=" + versionName);
                String versionCode = String.valueOf(219);
                if(!TextUtils.isEmpty(versionCode)) {
                    url += "(" + versionCode + ")";
                }
            }
            if (isPopup) {
                url += "&isNewWebView=true";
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
