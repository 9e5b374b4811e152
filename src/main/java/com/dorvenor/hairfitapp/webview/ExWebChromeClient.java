/*
 * Shows JavaScript alert and confirm calls as native AlertDialogs on the given activity and
 * forwards page-load progress to an optional ExWebViewListener. Each dialog answers its JsResult
 * from its buttons, and dismissing the dialog also cancels the result. When the activity is
 * finishing, no dialog is shown and the result is answered at once, so the page's script does not
 * stay blocked.
 */
package com.dorvenor.hairfitapp.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

/**
 * Description: 웹뷰 크롬 클라이언트. dialog 처리 및 progress 콜백 제공.
 */

public class ExWebChromeClient extends WebChromeClient {
    private Activity activity;
    private ExWebViewListener listener;

    public ExWebChromeClient(Activity activity, ExWebViewListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

        // Not cancelable, so a back press or an outside touch cannot close the alert; only OK
        // closes it.
        Dialog alert = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setCancelable(false)
                .create();

        // A button click also dismisses the dialog, so this listener runs after OK as well and
        // cancel follows confirm on that path.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                result.cancel();
            }
        });

        // Showing a dialog on a finishing activity is avoided, and the alert is confirmed without
        // one.
        if (activity.isFinishing()) {
            result.confirm();
        } else {
            alert.show();
        }

        // Returning true tells WebView the call is handled, so it shows no dialog of its own and
        // waits for the JsResult.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

        Dialog confirm = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
                .setCancelable(false)
                .create();

        confirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                result.cancel();
            }
        });

        // On a finishing activity the confirm is answered as cancel, so the script's confirm()
        // returns false.
        if (activity.isFinishing()) {
            result.cancel();
        } else {
            confirm.show();
        }

        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // The listener is optional, and progress is reported from 0 to 100.
        if(listener != null) {
            listener.onProgressChanged(progress);
        }
    }
}
