// Stand-in for the registrant that Flutter's tool generates from the app's plugins (pubspec):
// it registers each plugin with the engine.
package io.flutter.plugins;

import app.deviceinfo.DeviceInfoPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import kr.co.cyvebex.webviewflutter.GeneratedAndroidWebView;
import kr.co.cyvebex.webviewflutter.InstanceManager;
import kr.co.cyvebex.webviewflutter.WebChromeClientFlutterApi;
import kr.co.cyvebex.webviewflutter.WebChromeClientHostApiImpl;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        // Flutter's generated registrant wraps each add in a try block and logs a plugin that
        // fails; here the exception propagates out of registerWith.
        flutterEngine.getPlugins().add(new DeviceInfoPlugin());

        // the web-view plugin's chrome clients
        BinaryMessenger messenger = flutterEngine.getDartExecutor().getBinaryMessenger();
        InstanceManager instanceManager = new InstanceManager();
        GeneratedAndroidWebView.WebChromeClientHostApi.setup(messenger, new WebChromeClientHostApiImpl(instanceManager,
                new WebChromeClientHostApiImpl.WebChromeClientFactory(), new WebChromeClientFlutterApi(messenger, instanceManager)));
    }
}
