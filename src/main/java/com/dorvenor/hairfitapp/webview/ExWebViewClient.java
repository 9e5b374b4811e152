/*
 * Relays WebView page events to an optional ExWebViewListener: page start and finish, load errors,
 * render-process loss and URL overrides. Each event is forwarded only when a listener was given.
 * The listener's answer decides render-process handling and URL interception, and without a
 * listener the WebViewClient defaults apply. SSL errors are not passed on; the load is cancelled
 * and a notice dialog is shown on the activity.
 */
package com.dorvenor.hairfitapp.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvenor.hairfitapp.R;

/**
 * Description: web view client.
 */

public class ExWebViewClient extends WebViewClient {

    final String TAG = "CustomWebViewClient";

    /**
     * Used as the dialog context for SSL errors, so it must still be a live activity when such an
     * error arrives.
     */
    Activity activity;
    ExWebViewListener listener;

    public ExWebViewClient(Activity activity, ExWebViewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if(listener != null) {
            listener.onFinish(url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if(listener != null) {
            listener.onStart(url);
        }
    }

    /**
     * Handles main-frame errors, whether WebView calls it directly or the newer overload's super
     * call reaches it.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null) {
            listener.onReceivedError(errorCode, description, failingUrl);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // On API 23 and later, super forwards main-frame errors to the older overload, which tells
        // the listener. Only the other errors are passed on here, so each error arrives once.
        super.onReceivedError(view, request, error);
        if (listener != null && !request.isForMainFrame()) {
            listener.onReceivedError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }
    }

    // ssl 인증서 에러 발생시 처리
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Log.e(TAG, "### onReceivedSslError(), SslError : " + error);
        // WebViewClient's default handling cancels the request, so the page does not load and the
        // dialog only informs the user.
        super.onReceivedSslError(view, handler, error);
        // 사용자가 인증서 에러를 인식할 수 있도록 alert dialog 를 띄어줌.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.noti_error_ssl_cert_invalid);
        // OK only dismisses the dialog, and nothing resumes the cancelled load.
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The listener's result is passed back: true means the app has dealt with the lost
        // renderer, and false lets the system end the app's process.
        if (listener != null) {
            return listener.onRenderProcessGone(view, detail);
        } else {
            return super.onRenderProcessGone(view, detail);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning true stops the WebView from loading the URL. Otherwise super returns false and
        // the WebView loads the URL itself.
        if (listener != null && listener.shouldOverrideUrlLoading(view, request.getUrl().toString())) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null && listener.shouldOverrideUrlLoading(view, url)) {
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

}
