/*
 * A WebView that applies one fixed set of settings through init, which is called from each of its
 * four constructors. It enables JavaScript, pop-up windows, DOM storage, a database and
 * geolocation, and accepts first- and third-party cookies. It loads every resource from the
 * network and pins text zoom, zoom and scrolling behaviour, so instances created from code or XML
 * behave alike.
 */
package com.dorvenor.hairfitapp.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ExWebView extends WebView {

    private final String TAG = ExWebView.class.getSimpleName();

    public ExWebView(Context context) {
        super(context);
        init();
    }

    public ExWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        WebSettings settings = getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);

        // Wide viewport together with overview mode lets pages with a viewport meta tag use it,
        // while other pages start zoomed out to the screen width.
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(false);
        settings.setSaveFormData(false);

        settings.setDefaultTextEncodingName("UTF-8");

        // Compatibility mode lets some insecure subresources, such as images, load on HTTPS pages
        // while blocking others, such as scripts.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookie acceptance is set per WebView, so this instance is passed.
        cookieManager.setAcceptThirdPartyCookies(this, true);

        settings.setDatabaseEnabled(true);

        settings.setDomStorageEnabled(true);

        // LOAD_NO_CACHE ignores the HTTP cache and fetches every resource from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setTextZoom(100);  // Default value 100%

        // The hardware layer renders the view into an off-screen GPU buffer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // OVER_SCROLL_NEVER removes the edge glow when scrolling past the content.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

}
