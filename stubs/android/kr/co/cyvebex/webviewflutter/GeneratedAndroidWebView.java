// Stand-in for the web-view plugin's generated channel code (a pub package, not served): the chrome
// client's host API, whose create calls Dart sends on its channel.
package kr.co.cyvebex.webviewflutter;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class GeneratedAndroidWebView {
    public interface WebChromeClientHostApi {
        void create(Long instanceId, Long webViewClientInstanceId);

        /** Answers Dart's calls on the channel dev.flutter.pigeon.WebChromeClientHostApi with api. */
        static void setup(BinaryMessenger messenger, WebChromeClientHostApi api) {
            // A null api still installs a handler here, and its create calls end in an error
            // reply. Pigeon's generated setup clears the channel's handler instead.
            new MethodChannel(messenger, "dev.flutter.pigeon.WebChromeClientHostApi").setMethodCallHandler((call, result) -> {
                if (!call.method.equals("create")) {
                    result.notImplemented();
                    return;
                }
                try {
                    Number instanceId = call.argument("instanceId");
                    Number webViewClientInstanceId = call.argument("webViewClientInstanceId");
                    api.create(instanceId.longValue(), webViewClientInstanceId.longValue());
                    result.success(null);
                } catch (RuntimeException e) {
                    result.error(e.getClass().getSimpleName(), e.getMessage(), null);
                }
            });
        }
    }
}
