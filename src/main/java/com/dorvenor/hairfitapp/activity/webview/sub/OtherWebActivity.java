/*
 * Hosts a web page in a full-screen WebView with a title bar, back and close buttons, and stacks
 * pop-up windows that the page opens as extra WebViews over the main one. On create, the model
 * takes the title and URL from the launching intent, and the presenter pushes them into the view
 * once attached. The inner chrome client hands image picks back to the page, grants location to
 * the page and asks for the system permission, and adds or removes child WebViews. Back presses
 * and the back-button visibility both depend on the child stack and the main WebView's history.
 */
package com.dorvenor.hairfitapp.activity.webview.sub;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.base.BaseActivity;
import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;
import com.dorvenor.hairfitapp.webview.ExWebChromeClient;
import com.dorvenor.hairfitapp.webview.ExWebView;
import com.dorvenor.hairfitapp.webview.ExWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class OtherWebActivity extends BaseActivity<OtherWebPresenter> {
    /**
     * Request code sent with the location permission request; onRequestPermissionsResult reloads
     * the page only for this code.
     */
    private static final int MY_PERMISSION_REQUEST_LOCATION = 0;

    @BindView(R.id.layout_toolbar)
    FrameLayout layoutToolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.layout_main)
    FrameLayout layoutMain;
    @BindView(R.id.webView)
    ExWebView webView;

    private OtherWebModel model;

    /**
     * Pending file-chooser callback from the page; it is set in onShowFileChooser and cleared once
     * onActivityResult delivers a result or null.
     */
    private ValueCallback mFilePathCallback;

    /**
     * Child WebViews opened as pop-up windows, in opening order; the last element is the topmost
     * view in layoutMain and is the one the back button closes first.
     */
    List<ExWebView> childWebViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model must exist before the presenter, because attachView reads its title and URL.
        model = new OtherWebModel(this, getIntent());
        setPresenter(new OtherWebPresenter(model));
        setContentView(R.layout.webview_activity);
        ButterKnife.bind(this);
        initView();
        // Runs last because attachView calls setTitle and load, which use the views bound and
        // configured above.
        getPresenter().attachView(this);
    }

    private void initView() {
        // Starts hidden; updateBackButton shows it once a child window opens or the main page
        // gains history.
        btnBack.setVisibility(View.GONE);

        webView.setWebViewClient(new ExWebViewClient(this, getPresenter()));

        webView.setWebChromeClient(new ExWebChromeClient(this, getPresenter()) {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Kept so onActivityResult can answer the page; returning true below means the
                // page waits for that answer.
                mFilePathCallback = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                // Request code 0 is the value onActivityResult checks before parsing the picked
                // image.
                startActivityForResult(i, 0);
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants this origin location access without remembering the choice; the system
                // permission is asked separately, and its result reloads the page.
                callback.invoke(origin, true, false);
                if (!hasLocationPermission()) {
                    requestLocationPermission();
                }
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The page's new window gets a fresh child WebView, passed back through the
                // transport in resultMsg; sending the message completes the window opening.
                WebView childWebView = createChildWebView();
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(childWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                window.setVisibility(View.GONE);
                // Removing the view from the layout and from the list keeps the stack and the
                // screen in step, so back handling never targets a closed window.
                layoutMain.removeView(window);
                childWebViewList.remove(window);

                updateBackButton();
            }

            private WebView createChildWebView() {
                ExWebView childWebView = new ExWebView(OtherWebActivity.this);
                childWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Reuses this chrome client, so windows opened from a child window are stacked the
                // same way.
                childWebView.setWebChromeClient(this);
                childWebView.setWebViewClient(new ExWebViewClient(OtherWebActivity.this, getPresenter()));
                layoutMain.addView(childWebView);
                childWebViewList.add(childWebView);
                updateBackButton();
                return childWebView;
            }
        });
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_REQUEST_LOCATION);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void load(String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On success the chosen URI list goes to the page; on cancel or any other code the page
        // receives null, so its chooser is not left waiting.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        } else if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back order: close the topmost child window first, then step back in the main page's
        // history, and finish the activity only when neither is possible.
        if (!childWebViewList.isEmpty()) {
            ExWebView childWebView = childWebViewList.get(childWebViewList.size() - 1);
            layoutMain.removeView(childWebView);
            childWebViewList.remove(childWebView);

        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            // Returns early because the activity is finishing, so the button state does not need
            // updating.
            return;
        }

        updateBackButton();
    }

    public void updateBackButton() {
        // The button shows while any child window is open, or otherwise only if the main WebView
        // can go back.
        if (!childWebViewList.isEmpty()) {
            btnBack.setVisibility(View.VISIBLE);

        } else {
            int visibility;
            if (webView.canGoBack()) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }

            btnBack.setVisibility(visibility);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == MY_PERMISSION_REQUEST_LOCATION) {
            // Reloads whether or not the permission was granted, so the page asks for location
            // again under the new permission state.
            webView.reload();
        }
    }

    @OnClick(R.id.btn_close)
    void onClickClose() {
        finish();
    }

    @OnClick(R.id.btn_back)
    void onClickBack() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onResume();
    }

    /**
     * Called through the presenter when the main WebView's renderer dies. It swaps in a new
     * WebView, reinstalls the clients through initView, reloads the model's URL and shows a
     * notice. Returning true tells the system the app handled the loss.
     */
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Log.e("PelsanexWeb", "System killed the WebView rendering process to reclaim memory. Recreating...");
        layoutMain.removeView(webView);
        webView.destroy();
        webView = new ExWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initView();
        layoutMain.addView(webView);
        load(model.getUrl());
        SingleButtonPopupDialog popup = new SingleButtonPopupDialog(this, "Renderer 메모리 문제로 화면을 초기화하였습니다.", () -> {
        });
        popup.show();
        return true;
    }

}
