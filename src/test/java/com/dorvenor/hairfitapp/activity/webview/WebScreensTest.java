/*
 * Drives the app's two web screens under Robolectric. Each screen is opened with url and title
 * extras, and the tests check what is loaded into its WebView, what the JavaScript bridge
 * registered on that WebView does when called, and how the page's client callbacks react. Each
 * test resets app state with App.restart and points AppConfig.baseUrl at a local address before
 * any activity is built, so relative urls like "home" resolve against it. Results are read back
 * from Robolectric shadows: the last url loaded, the activities the screen started, the dialogs
 * shown and the lines logged. The main looper is idled before the loaded url is read, so work the
 * screen posted to the main thread has run first.
 */
package com.dorvenor.hairfitapp.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import app.pelsanex.manager.FileManager;
import app.pelsanex.manager.UserSession;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.webview.sub.OtherWebActivity;
import com.dorvenor.hairfitapp.popup.PopupProgress;
import com.dorvenor.hairfitapp.webview.ExWebViewClient;
import com.google.firebase.messaging.FirebaseMessaging;
import config.AppConfig;
import launcher.MediaStoreProvider;
import launcher.ShadowFileChooserParams;
import testing.App;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileChooserParams.class)
public class WebScreensTest {
    /**
     * The Robolectric application, used as the context for intents, the user session and the file
     * paths the bridge reads and writes.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so a token, file or dialog left by one test cannot change what the
     * next one sees.
     */
    @Before
    public void restart() throws Exception {
        App.restart();
        // Relative urls passed to openWebView are joined onto this value, as the expected urls
        // below show.
        AppConfig.baseUrl = "http://127.0.0.1:8080/";
    }

    /**
     * setup() takes the activity through create, start and resume, so the first page load has
     * already been requested when this returns; the title extra is fixed to "t".
     */
    private WebViewActivity openWebView(String url) {
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", url).putExtra("title", "t");
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /**
     * Only the most recent url is returned, so a check must follow the bridge call it is about
     * before another load replaces it.
     */
    private static String sentIntoPage(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /**
     * The object registered under the name "PelsanexApp"; tests call its methods directly, as page
     * script would.
     */
    private static WebViewJavascriptInterface bridge(Activity activity) {
        return (WebViewJavascriptInterface) shadowOf(webView(activity)).getJavascriptInterface("PelsanexApp");
    }

    @Test
    public void bothScreensOpenOnTheirUrlWithTokenAndVersion() {
        UserSession.getInstance().setUserToken(app, "abc");
        WebViewActivity web = openWebView("event/list");
        // With a token saved, the relative url is joined onto baseUrl and token, isNotch and ver
        // are appended in that order.
        assertEquals("http://127.0.0.1:8080/event/list?token=abc&isNotch=false&ver=5.5.11(219)", sentIntoPage(web));
        assertEquals(View.GONE, web.findViewById(R.id.layout_toolbar).getVisibility());

        Intent intent = new Intent(app, OtherWebActivity.class).putExtra("url", "https://other.example/a").putExtra("title", "Other");
        ActivityController<OtherWebActivity> other = Robolectric.buildActivity(OtherWebActivity.class, intent).setup();
        // An absolute url is kept as given, and this screen appends token and ver but no isNotch.
        assertEquals("https://other.example/a?token=abc&ver=5.5.11(219)", sentIntoPage(other.get()));
        assertEquals("Other", ((TextView) other.get().findViewById(R.id.tv_title)).getText().toString());
        other.get().findViewById(R.id.btn_close).performClick();
        // Finishing after the close tap is only checked once queued main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.get().isFinishing());
    }

    @Test
    public void withoutATokenTheUrlStaysAsGiven() {
        // With no token saved, nothing is appended at all, not even the version, so the query is
        // added only when a token exists.
        assertEquals("http://127.0.0.1:8080/home", sentIntoPage(openWebView("home")));
    }

    @Test
    public void bridgeHandsTheTokenToThePageAndTakesItBack() {
        WebViewActivity web = openWebView("home");
        bridge(web).requestUserToken();
        // With no token the page receives an empty string, not the word null.
        assertEquals("javascript:responseUserToken('')", sentIntoPage(web));
        bridge(web).setUserToken("from-page");
        bridge(web).requestUserToken();
        assertEquals("javascript:responseUserToken('from-page')", sentIntoPage(web));

        // goLobby clears the stored token to null and finishes the screen.
        bridge(web).goLobby();
        assertNull(UserSession.getInstance().getUserToken(app));
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeClosesAndSelectsAMenu() {
        WebViewActivity web = openWebView("home");
        // An unknown menu name leaves the screen open, while a known one finishes it with
        // RESULT_OK and the menu index as a string extra.
        bridge(web).selectGNB("nowhere");
        assertFalse(web.isFinishing());
        bridge(web).selectGNB("real");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("2", shadowOf(web).getResultIntent().getStringExtra("index"));

        // A second screen is opened because the first one is already finishing.
        WebViewActivity closing = openWebView("home");
        bridge(closing).closeWebView();
        assertTrue(closing.isFinishing());
    }

    @Test
    public void bridgeGivesTheLocalImageOrSaysItIsMissing() throws Exception {
        WebViewActivity web = openWebView("home");
        bridge(web).getLocalImageBase64("cb");
        // Before the temp image exists, the bridge answers through fromAppMessage instead of the
        // image callbacks.
        assertEquals("javascript:fromAppMessage('Not exist file!!!')", sentIntoPage(web));

        // The image is written to the same temp path the bridge reads, so both calls below find
        // it.
        File image = new File(FileManager.PathProvider.getTempImagePath(app));
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        bridge(web).getLocalImagePath("cb");
        assertEquals("javascript:fromAppLocalImagePath('file://" + image.getAbsolutePath() + "')", sentIntoPage(web));
        bridge(web).getLocalImageBase64("cb");
        // Only the prefix is checked, since the full encoded string depends on the encoder's
        // output.
        assertTrue(sentIntoPage(web).startsWith("javascript:fromAppLocalImageBase64('/9j/"));
    }

    @Test
    public void bridgeSharesAndSendsOut() throws Exception {
        WebViewActivity web = openWebView("home");
        bridge(web).shareFile("data:image/png;base64,aGVsbG8=");
        // getNextStartedActivity removes the intent it returns, so each read below gets the
        // activity started by the bridge call just before it.
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.example.styleapp.fileprovider/files/tempShareImageFile.jpg", stream.toString());
        // The file on disk holds the data url's decoded payload, not the data url text.
        assertEquals("hello", new String(Files.readAllBytes(new File(FileManager.PathProvider.getTempShareImagePath(app)).toPath())));

        bridge(web).shareText("look");
        Intent text = shadowOf(web).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("look", text.getStringExtra(Intent.EXTRA_TEXT));

        bridge(web).goStore();
        assertEquals("market://details?id=com.dorvenor.hairfitapp", shadowOf(web).getNextStartedActivity().getDataString());
        bridge(web).loadOtherSite("https://other.example/b");
        Intent other = shadowOf(web).getNextStartedActivity();
        assertEquals(OtherWebActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("https://other.example/b", other.getStringExtra("url"));
        bridge(web).runExperience();
        assertEquals("com.dorvenor.hairfitapp.activity.experience.ExperienceActivity",
                shadowOf(web).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bridgeSubscribesLogsClearsAndShowsLoading() throws Exception {
        WebViewActivity web = openWebView("home");
        bridge(web).setPushOn("news");
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("news"));
        bridge(web).setPushOff("news");
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("news"));

        bridge(web).logEvent("A_Web");
        // The param field is itself a JSON string holding another object, hence the double
        // escaping; the logged line shows it parsed into the map {idx=7}.
        bridge(web).logEventParam("{\"log\":\"A_Buy\",\"param\":\"{\\\"idx\\\":\\\"7\\\"}\"}");
        // Indexes 0 and 1 assume these are the first lines logged under the Analytics tag in this
        // test.
        assertEquals("event A_Web", ShadowLog.getLogsForTag("Analytics").get(0).msg);
        assertEquals("event A_Buy {idx=7}", ShadowLog.getLogsForTag("Analytics").get(1).msg);

        File hairFile = new File(FileManager.PathProvider.getHairRootDir(app), "hair1");
        // mkdirs returns true only if the folder did not exist yet, so this also confirms the
        // reset state.
        assertTrue(hairFile.mkdirs());
        bridge(web).clearLocalData();
        assertFalse(hairFile.exists());
        // clearLocalData empties the hair root but leaves the root directory itself in place.
        assertTrue(new File(FileManager.PathProvider.getHairRootDir(app)).isDirectory());

        bridge(web).showLoadingDialog();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof PopupProgress && progress.isShowing());
        bridge(web).hideLoadingDialog();
        // The same PopupProgress instance is hidden, not replaced by a new dialog.
        assertFalse(progress.isShowing());
    }

    @Test
    public void pageLinksGoOutOfThePage() {
        WebViewActivity web = openWebView("home");
        ShadowWebView page = shadowOf(webView(web));
        // A tel: link is handled by the screen, returns true and starts a dialer intent instead of
        // loading in the WebView.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView(web), "tel:0212345678"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(web).getNextStartedActivity().getAction());
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView(web), "intent://pay#Intent;scheme=pay;package=com.pay.app;end"));
        // In this environment the intent: link ends at the store page of the package named in it.
        assertEquals("market://details?id=com.pay.app", shadowOf(web).getNextStartedActivity().getDataString());
        // Ordinary web links return false, so the WebView loads them itself.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(webView(web), "https://other.example/"));
    }

    @Test
    public void aPageThatFailsToLoadIsReportedOnce() {
        // The count lives in an array so the anonymous presenter subclass can change it.
        int[] errors = {0};
        ExWebViewClient client = new ExWebViewClient(null, new WebViewPresenter(new WebViewModel(app, null)) {
            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                errors[0]++;
            }
        });
        // The proxy answers every boolean method with true and every other method with the page
        // uri, which is enough for the client's calls to isForMainFrame and getUrl.
        WebResourceRequest page = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? true : Uri.parse("http://127.0.0.1:8080/home"));
        client.onReceivedError(null, page, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_CONNECT;
            }

            public CharSequence getDescription() {
                return "net::ERR_CONNECTION_REFUSED";
            }
        });
        // One error callback must reach the presenter exactly once.
        assertEquals(1, errors[0]);
    }

    @Test
    public void downloadsGoToTheDownloadManagerOrAreSavedAsImages() {
        // The media provider must be registered before the download starts, so the image insert
        // has somewhere to go.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        WebViewActivity web = openWebView("home");
        ShadowWebView page = shadowOf(webView(web));
        page.getDownloadListener().onDownloadStart("http://127.0.0.1:8080/f.png", "ua", "attachment; filename=f.png", "image/png", 3);
        DownloadManager manager = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        // A plain http url is handed to DownloadManager as a single request for that uri.
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("http://127.0.0.1:8080/f.png", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());

        page.getDownloadListener().onDownloadStart("data:image/png;base64,aGVsbG8=", "ua", "", "image/png", 5);
        // A data url does not reach DownloadManager; it is decoded and saved into the app's own
        // folder, and the count of one holds only if that folder started empty.
        File[] saved = new File(FileManager.PathProvider.getPelsanexDir(app)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertEquals("pelsanexCapture.jpg", MediaStoreProvider.saved.get(MediaStoreProvider.saved.size() - 1).getName());
    }

    @Test
    public void popupWindowsLocationCrashAndFileChooser() {
        WebViewActivity web = openWebView("home");
        WebView main = webView(web);
        ShadowWebView page = shadowOf(main);

        WebView.WebViewTransport transport = main.new WebViewTransport();
        // The message needs a target handler so the chrome client can send it; the runnable does
        // nothing.
        Message message = Message.obtain(new android.os.Handler(Looper.getMainLooper()), () -> { });
        message.obj = transport;
        // The new window's WebView comes back through the transport in message.obj, which is why
        // the test reads transport.getWebView() below.
        page.getWebChromeClient().onCreateWindow(main, false, true, message);
        assertEquals(View.VISIBLE, web.findViewById(R.id.btn_back).getVisibility());
        // With a popup window open, back closes that window and detaches its WebView instead of
        // finishing the screen.
        web.onBackPressed();
        assertFalse(web.isFinishing());
        assertNull(transport.getWebView().getParent());

        AtomicReference<Boolean> allowed = new AtomicReference<>();
        page.getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:8080", (origin, allow, retain) -> allowed.set(allow));
        // The prompt is answered with allow true, and the fine location permission is requested
        // from the screen.
        assertTrue(allowed.get());
        assertEquals("android.permission.ACCESS_FINE_LOCATION", shadowOf(web).getLastRequestedPermission().requestedPermissions[0]);

        AtomicReference<Uri[]> files = new AtomicReference<>();
        page.getWebChromeClient().onShowFileChooser(main, files::set, null);
        Intent pick = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivering the picker result passes its data uri to the page's file callback.
        shadowOf(web).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        assertEquals("file:///sdcard/a.jpg", files.get()[0].toString());

        page.getWebViewClient().onRenderProcessGone(main, new RenderProcessGoneDetail() {
            public boolean didCrash() {
                return true;
            }

            public int rendererPriorityAtExit() {
                return 0;
            }
        });
        android.view.ViewGroup layoutMain = web.findViewById(R.id.layout_main);
        // The replacement WebView is expected to be the last child of layout_main.
        WebView recreated = (WebView) layoutMain.getChildAt(layoutMain.getChildCount() - 1);
        assertTrue(recreated != main && main.getParent() == null);
        // After the renderer crash the old WebView is detached, and a new one reloads the same url
        // with a dialog shown over it.
        assertEquals("http://127.0.0.1:8080/home", shadowOf(recreated).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backOnTheLastScreenAsksBeforeLeavingTheApp() {
        WebViewActivity web = openWebView("home");
        // Back on the only screen asks first, with the noti_exit_app message, instead of
        // finishing.
        web.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.noti_exit_app), ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The button's dismiss goes through the main-thread handler, so the looper is idled before
        // isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prompt.isShowing());
        assertFalse(web.isFinishing());
    }
}
