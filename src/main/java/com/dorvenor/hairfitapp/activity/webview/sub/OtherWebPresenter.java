/*
 * Connects the web screen's model and activity, and receives WebView events as an
 * ExWebViewListener. On attach it sets the title and loads the URL. It forwards renderer loss and
 * page finishes to the activity. In URL loading it takes over intent:, market: and tel: links and
 * opens them as Android intents instead of in the page.
 */
package com.dorvenor.hairfitapp.activity.webview.sub;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;

import com.dorvenor.hairfitapp.base.BasePresenter;
import com.dorvenor.hairfitapp.webview.ExWebViewListener;

import java.net.URISyntaxException;

public class OtherWebPresenter extends BasePresenter<OtherWebActivity, OtherWebModel> implements ExWebViewListener {

    public OtherWebPresenter(OtherWebModel model) {
        super(model);
    }

    @Override
    public void attachView(OtherWebActivity view) {
        super.attachView(view);
        // The view is set up only after super.attachView links it, so getView is non-null here.
        getView().setTitle(getModel().getTitle());
        getView().load(getModel().getUrl());
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning false when detached leaves renderer loss to the default WebView handling.
        if (!isAttachView()) return false;
        return getView().onRenderProcessGone(view, detail);
    }

    @Override
    public void onFinish(String url) {
        if (!isAttachView()) return;
        // Each finished page may change the main WebView's history, so the back button is checked
        // again.
        getView().updateBackButton();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = null;
            // For an intent: URL, a launch intent lookup for its package decides the path: if the
            // app is installed, the parsed intent is started; if not, a market details link for
            // that package opens. Any failure is logged, and the URL falls through to the WebView.
            if (url.startsWith("intent:")) {
                try {
                    intent = parseBrowsableIntent(url);
                    PackageManager packageManager = getView().getPackageManager();

                    Intent appLaunchIntent = packageManager.getLaunchIntentForPackage(intent.getPackage());
                    if (appLaunchIntent != null) {
                        getView().startActivity(intent);
                    } else {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        getView().startActivity(marketIntent);
                    }
                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (url.startsWith("market:")) {
                try {
                    intent = parseBrowsableIntent(url);
                    if (intent != null) {
                        getView().startActivity(intent);
                    }
                    // Counts as handled even when parsing gives no intent; only the caught
                    // exceptions fall through to false.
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
                // A dial attempt always counts as handled, even when no dialer app exists.
                return true;
            }
        }
        // False lets the WebView load every other URL itself.
        return false;
    }

    /**
     * Parses an intent: URI and strips the explicit component, the selector and all URI grant
     * flags. The resulting intent can then only resolve through its action, data, package and the
     * added BROWSABLE category.
     */
    private Intent parseBrowsableIntent(String url) throws URISyntaxException {
        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onStart(String url) {
        if (!isAttachView()) return;
    }

    @Override
    public void onProgressChanged(int progress) {
        if (!isAttachView()) return;
    }

    public void onResume() {
        if (!isAttachView()) return;
    }


}
