// Stand-in for the web-view plugin's generated Flutter API of the chrome client (not served): it
// sends the client's events to Dart on the channel dev.flutter.pigeon.WebChromeClientFlutterApi,
// naming the objects by their ids, and Dart's acknowledgement comes back at once.
package kr.co.cyvebex.webviewflutter;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class WebChromeClientFlutterApi {
    public interface Reply<T> {
        void reply(T reply);
    }

    private final MethodChannel channel;
    private final InstanceManager instanceManager;

    public WebChromeClientFlutterApi(BinaryMessenger messenger, InstanceManager instanceManager) {
        this.channel = new MethodChannel(messenger, "dev.flutter.pigeon.WebChromeClientFlutterApi");
        this.instanceManager = instanceManager;
    }

    public void onProgressChanged(WebChromeClient client, WebView webView, Long progress, Reply<Void> callback) {
        Map<String, Object> args = new HashMap<>();
        args.put("instanceId", instanceManager.getIdentifier(client));
        args.put("webViewInstanceId", instanceManager.getIdentifier(webView));
        args.put("progress", progress);
        channel.invokeMethod("onProgressChanged", args);
        callback.reply(null);
    }

    public void dispose(WebChromeClient client, Reply<Void> callback) {
        Map<String, Object> args = new HashMap<>();
        args.put("instanceId", instanceManager.getIdentifier(client));
        channel.invokeMethod("dispose", args);
        callback.reply(null);
    }
}
