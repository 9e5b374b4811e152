/*
 * Hosts a web page in an ExWebView and links it to the app. A JavaScript bridge and
 * ExWebViewClient forward page requests to WebViewPresenter, which is built on a WebViewModel made
 * from the launching Intent. The chrome client opens popups as child web views stacked on
 * layoutMain and kept in childWebViewList. Back handling and updateBackButton read that list
 * before the main history. Downloads split by scheme: http(s) URLs go to DownloadManager, and
 * data: URLs are decoded and saved as images.
 */
package com.dorvenor.hairfitapp.activity.webview;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.pelsanex.manager.FileManager;

public class WebViewActivity extends BaseActivity<WebViewPresenter> {
    private WebViewModel model;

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

    /**
     * Holds popup web views with the newest last; onBackPressed closes the last one first.
     */
    List<ExWebView> childWebViewList = new ArrayList<>();

    /**
     * This value is used both as the file chooser's activity request code and as the location
     * permission request code. The two results come back through different callbacks,
     * onActivityResult and onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST_LOCATION = 0;

    /**
     * Holds the page's pending file chooser callback between onShowFileChooser and
     * onActivityResult, and is cleared after each answer so it is answered once.
     */
    private ValueCallback mFilePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The model and presenter are created before initView, because the bridge and clients are
        // given getPresenter() there.
        model = new WebViewModel(this, getIntent());
        setPresenter(new WebViewPresenter(model));
        setContentView(R.layout.webview_activity);
        ButterKnife.bind(this);

        initView();

        // attachView runs after initView, so the presenter gets a fully configured web view.
        getPresenter().attachView(this);
    }

    /**
     * Also runs again from onRenderProcessGone on a new ExWebView; it configures whatever webView
     * currently holds and hides the toolbar and back button again.
     */
    private void initView() {
        layoutToolbar.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.addJavascriptInterface(new WebViewJavascriptInterface(getPresenter()), "PelsanexApp");
        webView.setWebViewClient(new ExWebViewClient(this, getPresenter()));

        webView.setWebChromeClient(new ExWebChromeClient(this, getPresenter()) {
            // Each child shares this chrome client, so its own popups, close requests and file
            // choosers come back to these same handlers. Each child also gets its own
            // ExWebViewClient on the same presenter. Added last to the FrameLayout, it is drawn
            // above the main view.
            private WebView createChildWebView() {
                ExWebView childWebView = new ExWebView(WebViewActivity.this);
                childWebView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                childWebView.setWebChromeClient(this);
                childWebView.setWebViewClient(new ExWebViewClient(WebViewActivity.this, WebViewActivity.this.getPresenter()));
                layoutMain.addView(childWebView);
                childWebViewList.add(childWebView);

                updateBackButton();

                return childWebView;
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);

                // The closed window is removed from both the layout and the list, so back handling
                // and the back button stay in step.
                window.setVisibility(View.GONE);
                layoutMain.removeView(window);
                childWebViewList.remove(window);

                updateBackButton();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView childWebView = createChildWebView();
                // The page's window.open waits on this transport. Sending resultMsg hands it the
                // child view, and returning true reports that a window was created.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childWebView);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants the origin at once without keeping the grant, then asks for the system
                // location permission if it is missing. That permission result reloads the page.
                callback.invoke(origin, true, false);

                if (!hasLocationPermission()) {
                    requestLocationPermission();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is kept for onActivityResult. Only images are offered, through any
                // app that answers GET_CONTENT with openable content.
                mFilePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, MY_PERMISSION_REQUEST_LOCATION);
                return true;
            }
        });


        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Log.d("WebViewActivity", "##@@##  onDownloadStart()  ##@@##");
                Log.d("WebViewActivity", "url: " + url);
                Log.d("WebViewActivity", "userAgent: " + userAgent);
                Log.d("WebViewActivity", "contentDisposition: " + contentDisposition);
                Log.d("WebViewActivity", "mimetype:" + mimetype);

                // Only these two URL forms are handled; any other scheme is ignored.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // 파일 외부저장소에 다운로드
                    urlFileDownload(url, userAgent, contentDisposition, mimetype, contentLength);
                } else if (url.startsWith("data:")) {
                    saveImageBase64(url);
                }
            }
        });
    }

    /**
     * Builds a DownloadManager request that carries the page's cookies and user agent, so the
     * server sees the same session, and saves into the public Downloads folder. Any exception
     * lands in the catch, which asks for WRITE_EXTERNAL_STORAGE with request code 1004 when that
     * permission is not held. The download is not retried.
     */
    private void urlFileDownload(String url, String userAgent,
                                 String contentDisposition, String mimetype,
                                 long contentLength) {
        Log.d("WebViewActivity", "##@@##  urlFileDownload()  ##@@##");
        // 다운로드 받을 파일명 추출
        try {
            // Example: "attachment; filename=a.png" has no escapes, so it decodes unchanged and
            // gives the filename "a.png". That name is used only as the notification title; the
            // saved name comes from guessFileName. A null header makes decode throw, and the catch
            // handles it.
            String decodedDisposition = URLDecoder.decode(contentDisposition, "UTF-8");
            String filename = decodedDisposition.replace("attachment; filename=", "");

            // url값 설정
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

            // MimeType 설정
            request.setMimeType(mimetype);

            // 쿠키 설정
            String cookies = CookieManager.getInstance().getCookie(url);
            request.addRequestHeader("cookie", cookies);

            // User-Agent 설정
            request.addRequestHeader("User-Agent", userAgent);

            //Notification 설정
            request.setDescription("Downloading File");
            request.setTitle(filename);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // 다운로드 디렉토리 설정, URLUtil.guessFileName() : 다운로드 받을 파일명
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, decodedDisposition, "image/*"));

            // 다운로드 queue에 추가
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // enqueue returns at once; the system service performs the transfer and shows the
            // completion notification.
            dm.enqueue(request);

            Toast.makeText(this, "파일이 다운로드됩니다.", Toast.LENGTH_LONG).show();

        } catch (Exception ex) {
            Log.d("WebViewActivity", "##@@##  onDownloadStart() - exception : " + ex);
            // If the permission is already granted, the failure is only logged.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale
                        (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "다운로드를 위해\n권한이 필요합니다.", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
                } else {
                    Toast.makeText(this, "다운로드를 위해\n권한이 필요합니다.", Toast.LENGTH_LONG).show();
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1004);
                }
            }
        }
    }

    /**
     * Expects a data URL such as "data:image/png;base64,AAAA". The text between the first "/" and
     * the first ";" becomes the extension, "png" here, and everything after the first "," is
     * Base64-decoded. The file is named by the current time in milliseconds plus that extension.
     */
    private void saveImageBase64(String base64ImageData) {
        // Directory를 얻기 위한 코드
        File dir = new File(FileManager.PathProvider.getExternalPelsanexDir(this));
        // This runs before the try, so a data URL lacking "/" or ";" throws out of this method
        // rather than reaching the IOException handler.
        String mimetype = base64ImageData.substring(
                base64ImageData.indexOf("/") + 1, base64ImageData.indexOf(";"));

        // On Q and above the file is written to the app directory first and then copied into
        // Pictures through MediaStore. Below Q it stays in the external directory and a media scan
        // makes it visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = new File(FileManager.PathProvider.getPelsanexDir(this));
        }

        // 파일명 지정
        String fileName = System.currentTimeMillis() + "." + mimetype;
        File file = new File(dir, fileName);

        OutputStream fos = null;
        try {
            // 이미지를 저장할 폴더가 존재하지 않을 경우
            if (!dir.exists()) {
                // 폴더 생성
                dir.mkdirs();
            }

            // image 파일 생성
            if (!file.exists()) {
                file.createNewFile();
            }

            // 파일 쓰기
            byte[] decodeFile = Base64.decode(
                    base64ImageData.substring(base64ImageData.indexOf(",") + 1),
                    Base64.DEFAULT);
            fos = new FileOutputStream(file);
            fos.write(decodeFile);
            fos.close();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On failure the file written to the app directory remains, and no success toast
                // is shown.
                if (!copyToDirectoryPictures(file)) {
                    new SingleButtonPopupDialog(this, "Pictures 폴더 저장에 실패하였습니다.", () -> {
                    }).show();
                    return;
                }
            } else {
                // 미디어 스캔 방송
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                sendBroadcast(mediaScanIntent);
            }

            // Toast 창으로 파일 저장을 알림.
            Toast.makeText(this, "이미지가 저장되었습니다.", Toast.LENGTH_LONG).show();

        } catch (IOException ioEx) {
            Log.w("ExternalStorage", "Error writing " + file, ioEx);
            Toast.makeText(this, "이미지 저장에 실패하였습니다.", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Inserts a new MediaStore image row under Pictures and streams the file into it 1 KB at a
     * time. Every copy gets the same display name and a JPEG MIME type, whatever the source
     * format. Any exception, including a null Uri from insert, makes this return false.
     */
    private boolean copyToDirectoryPictures(File photo) {
        // MediaStore의 RELATIVE_PATH는 Android Q 이상에서만 사용 가능
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        try {
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "pelsanexCapture.jpg");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues); // 이미지파일의 Uri Path
            OutputStream output = resolver.openOutputStream(Objects.requireNonNull(imageUri));
            FileInputStream input = new FileInputStream(photo);
            byte[] buffer = new byte[1024];
            int byteRead = 0;
            // read returns -1 at end of stream, so the > 0 test ends the loop there.
            while ((byteRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, byteRead);
            }
            input.close();
            Objects.requireNonNull(output).close();
        } catch (Exception e) {
            Log.d("WebViewActivity", e.getMessage());
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with this request code delivers URIs. Otherwise a pending
        // callback is answered with null, which releases the page's chooser so it can be opened
        // again.
        if (requestCode == MY_PERMISSION_REQUEST_LOCATION && resultCode == RESULT_OK) {
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        }
    }

    private boolean hasLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSION_REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads whether the permission was granted or not, so the page can ask for geolocation
        // again under the new permission state.
        if (requestCode == MY_PERMISSION_REQUEST_LOCATION) {
            webView.reload();
        }
    }

    @OnClick
    void onClickBack() {
        onBackPressed();
    }

    /**
     * Back order: close the newest popup, else go back in the main history, else leave the
     * activity. The early return skips updateBackButton because the activity is finishing.
     */
    @Override
    public void onBackPressed() {
        if (!childWebViewList.isEmpty()) {
            ExWebView lastChildWebView = childWebViewList.get(childWebViewList.size() - 1);
            layoutMain.removeView(lastChildWebView);
            childWebViewList.remove(lastChildWebView);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            return;
        }

        updateBackButton();
    }

    @OnClick
    void onClickClose() {
        finish();
    }

    /**
     * Rebuilds the main web view after its renderer has gone. It removes and destroys the old
     * instance, creates a new ExWebView and reruns initView to attach the bridge, clients and
     * download listener. It then adds the view and reloads model.getUrl(). Child popups are left
     * in place, and the method returns true as its handled result.
     */
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // 1. Remove views
        Log.e("PelsanexWeb", "System killed the WebView rendering process to reclaim memory. Recreating...");
        layoutMain.removeView(webView);

        // 2. Destroy the instance.
        webView.destroy();

        // 3-1. Create and attach the new instance.
        webView = new ExWebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initView configures webView, which now points at the new instance, so it must run after
        // the assignment above.
        initView();
        layoutMain.addView(webView);

        // 3-2. Reload the content.
        load(model.getUrl());

        // 4. Notify user
        new SingleButtonPopupDialog(this, "Renderer 메모리 문제로 화면을 초기화하였습니다.", () -> {
        }).show();

        return true;
    }


    /**
     * Loads into whichever instance webView currently holds, including one rebuilt after a
     * renderer loss.
     */
    public void load(String url) {
        webView.loadUrl(url);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * Back is shown whenever a popup is open; otherwise it is shown only if the main view has
     * history.
     */
    public void updateBackButton() {
        if (childWebViewList.isEmpty()) {
            btnBack.setVisibility(webView.canGoBack() ? View.VISIBLE : View.GONE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
        }
    }
}
