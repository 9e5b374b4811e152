/*
 * Creates WebChromeClient objects for the generated WebChromeClientHostApi and registers each one
 * in the InstanceManager under a caller-chosen id. create looks up an existing WebViewClient by
 * id, has the factory wrap it with the Flutter API in a FlutterWebChromeClient, and stores the
 * result. That client reports page progress through the Flutter API. It answers new-window
 * requests by building a child WebView that copies the opener's settings, laying it over the
 * opener, and handing it back through the WebViewTransport message. Closing a popup takes it off
 * its parent WebView. release asks the Flutter side to dispose the client and then stops all later
 * progress reports.
 */
package kr.co.cyvebex.webviewflutter;

import android.os.Build;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class WebChromeClientHostApiImpl implements GeneratedAndroidWebView.WebChromeClientHostApi {
    /**
     * Used both to resolve the WebViewClient id passed to create and to register the new chrome
     * client under its own id.
     */
    private final InstanceManager instanceManager;
    /**
     * Every chrome client that create builds comes from this factory, so replacing it changes what
     * gets registered.
     */
    private final WebChromeClientFactory chromeClientFactory;
    private final WebChromeClientFlutterApi flutterApi;

    public WebChromeClientHostApiImpl(
            InstanceManager instanceManager,
            WebChromeClientFactory chromeClientFactory,
            WebChromeClientFlutterApi flutterApi) {
        this.instanceManager = instanceManager;
        this.chromeClientFactory = chromeClientFactory;
        this.flutterApi = flutterApi;
    }

    @Override
    public void create(Long instanceId, Long webViewClientInstanceId) {
        // The id must name a WebViewClient; a non-null object of any other type makes this cast
        // throw ClassCastException before anything is registered.
        WebViewClient webViewClient = (WebViewClient) instanceManager.getInstance(webViewClientInstanceId);
        FlutterWebChromeClient webChromeClient =
                chromeClientFactory.createChromeClient(flutterApi, webViewClient);
        // Registering under the caller's id lets later calls from the other side refer to this
        // client by that number.
        instanceManager.addInstance(webChromeClient, instanceId);
    }

    public static class WebChromeClientFactory {
        public FlutterWebChromeClient createChromeClient(
                WebChromeClientFlutterApi flutterApi, WebViewClient webViewClient) {
            return new FlutterWebChromeClient(flutterApi, webViewClient);
        }
    }

    /**
     * Chrome client that forwards progress and dispose calls to the Flutter API when one is set.
     * It also builds popup windows itself.
     */
    public static class FlutterWebChromeClient extends WebChromeClient
            implements Releasable {
        /**
         * Null for popup clients built in handleCreateWindow and after release; every use checks
         * for null first.
         */
        private WebChromeClientFlutterApi flutterApi;
        private WebViewClient webViewClient;
        /**
         * Opener WebView, recorded by handleCreateWindow. It stays null until this client hosts a
         * popup.
         */
        WebView webView;

        public FlutterWebChromeClient(WebChromeClientFlutterApi flutterApi, WebViewClient webViewClient) {
            this.flutterApi = flutterApi;
            this.webViewClient = webViewClient;
        }

        /**
         * Expects resultMsg.obj to be a WebView.WebViewTransport and always returns true. Builds
         * the popup, adds it to the opener, and delivers it through resultMsg.
         */
        boolean handleCreateWindow(WebView webView, Message resultMsg, WebView newWindow) {
            this.webView = webView;
            // Route navigation in the new window through NavigationHelper.
            WebViewClient windowWebViewClient = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(
                        WebView view, WebResourceRequest request) {
                    // Returning true tells WebView the URL was handled and must not be loaded in
                    // the popup; false lets the popup load it normally.
                    if (NavigationHelper.handleUrl(view, request.getUrl().toString())) {
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return NavigationHelper.handleUrl(view, url);
                }
            };

            // onCreateWindow always passes a fresh WebView, so the fallback to the opener's
            // context only applies to other callers passing null.
            WebView newWebView =
                    newWindow == null ? new WebView(webView.getContext()) : newWindow;

            newWebView.setWebViewClient(windowWebViewClient);

            int sdkVersion = Build.VERSION.SDK_INT;

            // Copy the opener's settings to the new window.
            newWebView.getSettings().setMediaPlaybackRequiresUserGesture(webView.getSettings().getMediaPlaybackRequiresUserGesture());
            newWebView.getSettings().setBuiltInZoomControls(webView.getSettings().getBuiltInZoomControls());
            newWebView.getSettings().setDisplayZoomControls(webView.getSettings().getDisplayZoomControls());
            newWebView.getSettings().setAllowFileAccess(webView.getSettings().getAllowFileAccess());
            newWebView.getSettings().setAllowContentAccess(webView.getSettings().getAllowContentAccess());
            newWebView.getSettings().setLoadWithOverviewMode(webView.getSettings().getLoadWithOverviewMode());
            newWebView.getSettings().setSaveFormData(webView.getSettings().getSaveFormData());
            newWebView.getSettings().setSavePassword(webView.getSettings().getSavePassword());
            newWebView.getSettings().setTextZoom(webView.getSettings().getTextZoom());
            newWebView.getSettings().setUseWideViewPort(webView.getSettings().getUseWideViewPort());
            // Forced on rather than copied, so the popup can open further windows through its own
            // chrome client.
            newWebView.getSettings().setSupportMultipleWindows(true);
            newWebView.getSettings().setLayoutAlgorithm(webView.getSettings().getLayoutAlgorithm());
            newWebView.getSettings().setStandardFontFamily(webView.getSettings().getStandardFontFamily());
            newWebView.getSettings().setFixedFontFamily(webView.getSettings().getFixedFontFamily());
            newWebView.getSettings().setSansSerifFontFamily(webView.getSettings().getSansSerifFontFamily());
            newWebView.getSettings().setSerifFontFamily(webView.getSettings().getSerifFontFamily());
            newWebView.getSettings().setCursiveFontFamily(webView.getSettings().getCursiveFontFamily());
            newWebView.getSettings().setFantasyFontFamily(webView.getSettings().getFantasyFontFamily());
            newWebView.getSettings().setMinimumFontSize(webView.getSettings().getMinimumFontSize());
            newWebView.getSettings().setMinimumLogicalFontSize(webView.getSettings().getMinimumLogicalFontSize());
            newWebView.getSettings().setDefaultFontSize(webView.getSettings().getDefaultFontSize());
            newWebView.getSettings().setDefaultFixedFontSize(webView.getSettings().getDefaultFixedFontSize());
            newWebView.getSettings().setLoadsImagesAutomatically(webView.getSettings().getLoadsImagesAutomatically());
            newWebView.getSettings().setBlockNetworkImage(webView.getSettings().getBlockNetworkImage());
            newWebView.getSettings().setJavaScriptEnabled(webView.getSettings().getJavaScriptEnabled());
            newWebView.getSettings().setDatabaseEnabled(webView.getSettings().getDatabaseEnabled());
            newWebView.getSettings().setDomStorageEnabled(webView.getSettings().getDomStorageEnabled());
            newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(webView.getSettings().getJavaScriptCanOpenWindowsAutomatically());
            newWebView.getSettings().setDefaultTextEncodingName(webView.getSettings().getDefaultTextEncodingName());
            newWebView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString());
            newWebView.getSettings().setCacheMode(webView.getSettings().getCacheMode());
            newWebView.getSettings().setMixedContentMode(webView.getSettings().getMixedContentMode());

            // These setters exist only from API 26 (O), 29 (Q) and 24 (N) respectively; the checks
            // keep older devices from calling methods they lack.
            if (sdkVersion >= Build.VERSION_CODES.O) {
                newWebView.getSettings().setSafeBrowsingEnabled(webView.getSettings().getSafeBrowsingEnabled());
            }

            if (sdkVersion >= Build.VERSION_CODES.Q) {
                newWebView.getSettings().setForceDark(webView.getSettings().getForceDark());
            }

            if (sdkVersion >= Build.VERSION_CODES.N) {
                newWebView.getSettings().setDisabledActionModeMenuItems(webView.getSettings().getDisabledActionModeMenuItems());
            }

            // Focus moves to the popup as it appears so that key input goes to it rather than to
            // the opener behind it.
            newWebView.requestFocus(View.FOCUS_DOWN);

            // On press or release the popup takes focus if it lacks it; returning false still lets
            // WebView handle the touch itself.
            newWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });

            // The popup's client has no Flutter API, so popup progress is never reported. Its own
            // onCreateWindow nests further popups inside this popup, and its onCloseWindow is what
            // removes the popup.
            newWebView.setWebChromeClient(
                    new FlutterWebChromeClient(null, windowWebViewClient)
            );

            // The popup fills the opener as a child view and covers it until the popup client's
            // onCloseWindow removes it.
            webView.addView(newWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));

            // The transport must carry the popup before sendToTarget dispatches the message;
            // otherwise the page's new window would have no WebView behind it.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            // True tells WebView a window was created, so the opener does not treat the request as
            // refused.
            return true;
        }
        /**
         * Replaces the stored client; the popup's WebViewClient set in handleCreateWindow is not
         * affected.
         */
        public void setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
        }
        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // The close reaches the popup's own client, so the popup is taken off the WebView it
            // was added to and destroyed. A window without such a parent is only hidden.
            if (window.getParent() instanceof WebView) {
                ((WebView) window.getParent()).removeView(window);
                window.destroy();
            }
            window.setVisibility(View.GONE);
        }

        @Override
        public boolean onCreateWindow(
                WebView view, boolean isDialog, boolean isUserGesture, Message message) {
            // isDialog and isUserGesture do not change the outcome: every request becomes a
            // full-size overlay built from the opener's context.
            WebView newWindow = new WebView(view.getContext());
            return handleCreateWindow(view, message, newWindow);
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Widens the int progress (0 to 100) to long for the Flutter API; popups and released
            // clients skip the call because flutterApi is null.
            if (flutterApi != null) {
                flutterApi.onProgressChanged(this, view, (long) progress, FlutterWebChromeClient::onProgressCallbackSuccess);
            }
        }

        /**
         * No-op reply handler; nothing follows from the Flutter side's acknowledgement of a
         * progress report.
         */
        private static void onProgressCallbackSuccess(Void result) {}

        @Override
        public void release() {
            if (flutterApi != null) {
                flutterApi.dispose(this, FlutterWebChromeClient::onReleaseCallbackSuccess);
            }
            flutterApi = null;
        }

        /**
         * No-op reply handler for the dispose message.
         */
        private static void onReleaseCallbackSuccess(Void result) {}
    }
}
