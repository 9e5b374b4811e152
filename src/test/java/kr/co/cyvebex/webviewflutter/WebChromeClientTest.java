/*
 * Follows one path end to end: Dart asks the host, over the pigeon host channel, to create a
 * chrome client. The client then reports page progress back to Dart, opens a popup window inside
 * the page and closes it again, and finally stops sending to Dart once it is released. The
 * activity's Dart executor carries the calls both ways, and its sentToDart list shows what the
 * host sent on a channel. A second InstanceManager, filled by hand, lets the test hold the created
 * client itself and register views under ids of its own.
 */
package kr.co.cyvebex.webviewflutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context.AppGlobals;
import com.dorvenor.hairfitapp.activity.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class WebChromeClientTest {
    @Test
    public void dartCreatesAChromeClientThatReportsProgressAndOpensPopups() {
        // Reset before the activity is built, because it is static state that stays in place
        // across tests run in the same process.
        AppGlobals.isRunning = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = main.getFlutterEngine().getDartExecutor();
        List<Object> replies = new ArrayList<>();
        Map<String, Object> args = new HashMap<>();
        // The client is created under id 2 and tied to the page client registered under id 1.
        args.put("instanceId", 2);
        args.put("webViewClientInstanceId", 1);
        dart.invokeMethod("dev.flutter.pigeon.WebChromeClientHostApi", new MethodCall("create", args), new MethodChannel.Result() {
            public void success(Object result) {
                replies.add("created");
            }

            public void error(String code, String message, Object details) {
                replies.add(code);
            }

            public void notImplemented() {
                replies.add("notImplemented");
            }
        });
        // Exactly one callback ran, and it was success: no error code and no notImplemented were
        // recorded.
        assertEquals(List.of("created"), replies);

        // This manager is separate from the one behind the channel above; the test fills it by
        // hand so it can reach the client it creates.
        InstanceManager instances = new InstanceManager();
        WebViewClient pageClient = new WebViewClient();
        instances.addInstance(pageClient, 1);
        new WebChromeClientHostApiImpl(instances, new WebChromeClientHostApiImpl.WebChromeClientFactory(),
                new WebChromeClientFlutterApi(dart, instances)).create(2L, 1L);
        WebChromeClientHostApiImpl.FlutterWebChromeClient client = (WebChromeClientHostApiImpl.FlutterWebChromeClient) instances.getInstance(2);
        WebView page = new WebView(main);
        instances.addInstance(page, 3);
        // Progress 40 on the view registered as 3 becomes one onProgressChanged call to Dart, and
        // the expected map shows every integer going out as a long.
        client.onProgressChanged(page, 40);
        MethodCall progress = dart.sentToDart("dev.flutter.pigeon.WebChromeClientFlutterApi").get(0);
        assertEquals("onProgressChanged", progress.method);
        assertEquals(Map.of("instanceId", 2L, "webViewInstanceId", 3L, "progress", 40L), progress.arguments);

        // onCreateWindow gets a message whose obj is a WebViewTransport, and it puts the popup
        // into that transport, which is read back below.
        Message message = Message.obtain(new Handler(Looper.getMainLooper()));
        WebView.WebViewTransport transport = page.new WebViewTransport();
        message.obj = transport;
        assertTrue(client.onCreateWindow(page, false, true, message));
        WebView popup = transport.getWebView();
        // The popup becomes the page's first child instead of opening on a separate screen.
        assertSame(popup, page.getChildAt(0));
        WebViewClient popupClient = shadowOf(popup).getWebViewClient();
        // An https link stays in the popup (false). A tel: link is taken by the app (true) and
        // turned into a dial intent started from the main activity.
        assertFalse(popupClient.shouldOverrideUrlLoading(popup, new Request("https://shop.example/")));
        assertTrue(popupClient.shouldOverrideUrlLoading(popup, new Request("tel:0101234")));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0101234", dial.getDataString());

        // Closing the popup through its own chrome client detaches it from the page, hides it and
        // destroys it; the three checks below cover each step.
        shadowOf(popup).getWebChromeClient().onCloseWindow(popup);
        assertEquals(0, page.getChildCount());
        assertEquals(View.GONE, popup.getVisibility());
        assertTrue(shadowOf(popup).wasDestroyCalled());

        // The second release sends nothing more: the log below holds a single dispose.
        client.release();
        client.release();
        // Progress after release is not forwarded, so the log holds only the first progress call
        // and the dispose, two calls in all.
        client.onProgressChanged(page, 90);
        List<MethodCall> sent = dart.sentToDart("dev.flutter.pigeon.WebChromeClientFlutterApi");
        assertEquals(2, sent.size());
        assertEquals("dispose", sent.get(1).method);
    }

    /**
     * A minimal request for the WebResourceRequest overload of shouldOverrideUrlLoading. Only
     * getUrl carries test data; the other methods return fixed values for a main-frame GET made
     * with a gesture.
     */
    private static class Request implements android.webkit.WebResourceRequest {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public android.net.Uri getUrl() {
            return android.net.Uri.parse(url);
        }

        public boolean isForMainFrame() {
            return true;
        }

        public boolean isRedirect() {
            return false;
        }

        public boolean hasGesture() {
            return true;
        }

        public String getMethod() {
            return "GET";
        }

        public Map<String, String> getRequestHeaders() {
            return new HashMap<>();
        }
    }
}
