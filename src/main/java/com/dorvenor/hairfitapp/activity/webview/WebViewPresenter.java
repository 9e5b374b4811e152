/*
 * Presenter that links a WebView screen to the app by implementing both the page-event callbacks
 * and the JavaScript bridge methods. On attach it passes the model's title and prepared URL to the
 * view. After that, the page calls bridge methods that read or change the stored token, manage
 * push topics, share text or images, log analytics, open other screens or finish the activity.
 * Replies to the page go back as "javascript:" URLs loaded into the view. Nearly every method
 * first checks isAttachView(), because the view may be gone by the time a call arrives.
 */
package com.dorvenor.hairfitapp.activity.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvenor.hairfitapp.activity.experience.ExperienceActivity;
import com.dorvenor.hairfitapp.activity.webview.sub.OtherWebActivity;
import com.dorvenor.hairfitapp.base.BasePresenter;
import com.dorvenor.hairfitapp.webview.ExWebViewListener;

import app.util2.ShareHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import app.pelsanex.manager.Analytics;
import app.pelsanex.manager.FileManager;
import app.pelsanex.manager.UserSession;

public class WebViewPresenter extends BasePresenter<WebViewActivity, WebViewModel> implements ExWebViewListener, WebViewJavascriptListener {

    /**
     * Set once progress passes 80 and never cleared here, so onStart shows the progress dialog
     * only until the first page is nearly loaded.
     */
    private boolean isFirstLoading = false;

    public WebViewPresenter(WebViewModel model) {
        super(model);
    }

    /**
     * Re-encodes the image file as a JPEG at quality 100 and returns it Base64-encoded. Returns ""
     * when the file cannot be decoded as a bitmap.
     */
    private String pathToString(String path){
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return "";
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outstr);
        return Base64.encodeToString(outstr.toByteArray(), Base64.DEFAULT);
    }

    @Override
    public void attachView(WebViewActivity view) {
        // The model already appended the token to the URL, so loading it here is all that is
        // needed to start the page.
        super.attachView(view);
        getView().setTitle(getModel().getTitle());
        getView().load(getModel().getUrl());
    }

    @Override
    public void clearLocalData() {

        if (!isAttachView()) {
            return;
        }

        // Deletes under the hair root directory only when a path comes back; an empty path means
        // nothing is removed.
        String hairRootDirPath = FileManager.PathProvider.getHairRootDir(getView());
        if (!TextUtils.isEmpty(hairRootDirPath)) {
            FileManager.getInstance().deleteFiles(new File(hairRootDirPath));
        }
    }

    @Override
    public void closeWebView() {

        if (!isAttachView()) {
            return;
        }

        getView().finish();
    }

    @Override
    public void getLocalImageBase64(String size) {

        // The work is posted to the main looper so the view and its WebView are used on the UI
        // thread, whatever thread calls this. The attach check sits inside the task because the
        // view may detach before the task runs.
        new Handler(Looper.getMainLooper()).post(()-> {

            if(!isAttachView()){
                return;
            }

            String path = FileManager.PathProvider.getTempImagePath(getView());
            File file = new File(path);

            if (file.exists()) {
                String imageBase64 = pathToString(path);
                // The page receives either fromAppLocalImageBase64 with the encoded image, or
                // fromAppMessage when no temp image exists.
                getView().load("javascript:fromAppLocalImageBase64('" + imageBase64 + "')");
            } else {
                getView().load("javascript:fromAppMessage('Not exist file!!!')");
            }
        });
    }

    @Override
    public void getLocalImagePath(String size) {

        new Handler(Looper.getMainLooper()).post(() -> {

            if(!isAttachView()){
                return;
            }

            String path = FileManager.PathProvider.getTempImagePath(getView());
            File file = new File(path);

            if (file.exists()) {
                getView().load("javascript:fromAppLocalImagePath('" + "file://" + file.getAbsolutePath() + "')");
            } else {
                getView().load("javascript:fromAppMessage('Not exist file!!!')");
            }
        });
    }

    @Override
    public void goLobby() {

        if(!isAttachView()){
            return;
        }

        // The token is cleared before finish(), so any later token request, including
        // requestUserToken, finds none.
        UserSession.getInstance().setUserToken(getView(), null);
        getView().finish();
    }

    @Override
    public void goStore() {

        if (!isAttachView()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Opens the store page for this app's own package name.
        intent.setData(Uri.parse("market://details?id=" + getView().getPackageName()));
        getView().startActivity(intent);
    }


    @Override
    public void hideLoadingDialog() {

        if (!isAttachView()) {
            return;
        }

        getView().hideProgressDialog();
    }

    @Override
    public void loadOtherSite(String url) {

        if (!isAttachView()) {
            return;
        }

        Intent intent = new Intent(getView(), OtherWebActivity.class);
        // The URL is passed on as given, without the token and version parameters that
        // WebViewModel adds.
        intent.putExtra("url", url);
        getView().startActivity(intent);
    }

    @Override
    public void logEvent(String value) {

        // Empty event names are dropped instead of being sent to Analytics.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        Analytics.getInstance().logEvent(value);
    }

    @Override
    public void logEventParam(String value) {

        // Expects JSON whose "log" key holds the event name and whose "param" key holds an object.
        // The parsed "param" value is turned back into text with toString() and parsed a second
        // time into a String-to-String map. Any failure, such as invalid JSON or a missing "log"
        // key, is only printed, and no event is logged.
        if(TextUtils.isEmpty(value)) {
            return;
        }

        try {
            Map<String, Object> logMap = new Gson().fromJson(value, new TypeToken<HashMap<String, Object>>(){}.getType());
            String log = logMap.get("log").toString();
            HashMap<String,String> paramMap = new Gson().fromJson(logMap.get("param").toString(), new TypeToken<HashMap<String, String>>(){}.getType());
            Analytics.getInstance().logEventWithParams(log, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish(String url) {

        if (!isAttachView()) {
            return;
        }

        // Refreshes the back button after every finished page, since the navigation history may
        // have changed.
        getView().updateBackButton();
    }

    @Override
    public void onProgressChanged(int newProgress) {

        if (!isAttachView()) {
            return;
        }

        // Above 80 percent the page is treated as loaded: the dialog is hidden, and later page
        // starts no longer show it.
        if (newProgress > 80) {
            getView().hideProgressDialog();
            isFirstLoading = true;
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail){

        // With no view attached, false is returned and nothing handles the dead render process.
        if(!isAttachView()){
            return false;
        }

        return getView().onRenderProcessGone(view, detail);
    }

    @Override
    public void onStart(String url) {

        if (!isAttachView()) {
            return;
        }

        if (!isFirstLoading) {
            getView().showProgressDialog();
        }
    }

    @Override
    public void requestUserToken() {

        new Handler(Looper.getMainLooper()).post(()-> {

            if(!isAttachView()) {
                return;
            }

            String token = UserSession.getInstance().getUserToken(getView());
            // The page always gets a responseUserToken callback; an empty argument means no token
            // is stored.
            if (!TextUtils.isEmpty(token)) {
                getView().load("javascript:responseUserToken('" + token + "')");
            } else {
                getView().load("javascript:responseUserToken('')");
            }
        });
    }

    @Override
    public void runExperience() {

        if (!isAttachView()) {
            return;
        }

        Intent intent = new Intent(getView(), ExperienceActivity.class);
        getView().startActivity(intent);
    }

    @Override
    public void selectGNB(String value) {

        if(!isAttachView()) {
            return;
        }

        // The array position becomes the result. For example, "real" is found at index 2, so the
        // caller receives "2" under "index" with RESULT_OK and this screen closes. A value that is
        // not in the list does nothing.
        String[] type = {"home", "telririx", "real","portfolio" ,"my"};

        for(int i = 0; i < type.length; i++) {
            if(TextUtils.equals(value, type[i])) {
                Intent intent = new Intent();
                intent.putExtra("index", String.format("%d", i));
                getView().setResult(Activity.RESULT_OK, intent);
                getView().finish();
                break;
            }
        }
    }

    @Override
    public void setPushOff(String topicName) {

        if (!isAttachView()) {
            return;
        }

        // Empty topic names are ignored, and the outcome of the unsubscribe task is not checked.
        if (!TextUtils.isEmpty(topicName)) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
        }
    }

    @Override
    public void setPushOn(String topicName) {

        if (!isAttachView()) {
            return;
        }

        // Same rule as setPushOff: empty names are ignored, and the subscribe task's result is not
        // checked.
        if (!TextUtils.isEmpty(topicName)) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);
        }
    }

    @Override
    public void setUserToken(String token) {

        if (!isAttachView()) {
            return;
        }

        // Unlike the push methods there is no empty check, so whatever the page sends replaces the
        // stored token.
        UserSession.getInstance().setUserToken(getView(), token);

    }

    /**
     * Only "data:" URLs are handled; any other value, such as a plain file path, is ignored.
     */
    @Override
    public void shareFile(String value) {

        if(!isAttachView()) {
            return;
        }

        //data:image/jpeg;base64, base64 이미지
        if(!TextUtils.isEmpty(value) && value.startsWith("data:")) {
            shareImageBase64(value);
        }
    }

    public void shareImageBase64(String base64Img) {

        if (!isAttachView()) {
            return;
        }

        // Every share writes to the same temp path, so each call overwrites the previously shared
        // image.
        String path = FileManager.PathProvider.getTempShareImagePath(getView());
        File file = new File(path);

        try {

            if (!file.exists()) {
                file.createNewFile();
            }

            // Drops everything up to the first comma: "data:image/jpeg;base64,/9j..." leaves
            // "/9j...". With no comma, indexOf returns -1 and the whole string is decoded.
            int index = base64Img.indexOf(",");
            base64Img = base64Img.substring(index + 1);
            byte[] decodedString = Base64.decode(base64Img, Base64.DEFAULT);
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(decodedString);
            }

            // Sharing starts only after try-with-resources has closed the stream, so the file is
            // fully written.
            ShareHelper.getInstance().shareToOthers(getView(), path);
        } catch (IOException e) {

            // Write failures are logged and shown to the user as a toast, not reported to the
            // page.
            Log.w("ExternalStorage", "Error writing " + file, e);
            Toast.makeText(getView(), "이미지 공유에 실패하였습니다.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void shareText(String value) {

        if (!isAttachView()) {
            return;
        }

        if (!TextUtils.isEmpty(value)) {

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, value);
            // A chooser lets the user pick the receiving app; empty text is never shared.
            Intent chooser = Intent.createChooser(intent, "공유하기");
            getView().startActivity(chooser);
        }
    }

    /**
     * Returning true means the app handled the URL and the WebView will not load it; false lets
     * the WebView load it normally. Only intent:, market: and tel: URLs are intercepted.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Intent urlIntent;
        Intent intent;
        String packageName;

        if (url.startsWith("intent:")) {

            try {

                urlIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                limitToBrowsable(urlIntent);
                packageName = urlIntent.getPackage();

                // If the target package has a launcher entry, the parsed intent is started.
                // Otherwise the store page for that package opens instead.
                if (getView().getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                    getView().startActivity(urlIntent);
                } else {
                    Intent localIntent = new Intent(Intent.ACTION_VIEW);
                    localIntent.setData(Uri.parse("market://details?id=" + packageName));
                    getView().startActivity(localIntent);
                }

                return true;

            } catch (Exception e) {
                // On any parse or launch error the method falls through to return false, leaving
                // the URL to the WebView.
                e.printStackTrace();
            }

        } else if (url.startsWith("market:")) {

            try {

                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                if (intent != null) {
                    limitToBrowsable(intent);
                    getView().startActivity(intent);
                }

                return true;

            } catch (URISyntaxException | ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else if (url.startsWith("tel:")) {

            intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            try {
                getView().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            // True is returned even when no dialer exists, so the WebView never tries to load a
            // tel: URL itself.
            return true;
        }

        return false;
    }

    /**
     * Restricts an intent built from page content. The BROWSABLE category plus the cleared
     * component and selector mean it can only resolve to activities that accept browsable links.
     * Removing the URI grant flags means the link cannot pass on read or write access to content.
     */
    private void limitToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
    }

    @Override
    public void showLoadingDialog() {

        if (!isAttachView()) {
            return;
        }

        // Lets the page show the dialog on demand, whatever isFirstLoading says.
        getView().showProgressDialog();
    }
}
