/*
 * Registers a Flutter method channel when the plugin is attached to an engine and routes its calls
 * to a DeviceInfoHandler built from the application context's content resolver and package
 * manager. Detaching removes the handler and drops the channel.
 */
package app.deviceinfo;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * DeviceInfoPlugin
 */
public class DeviceInfoPlugin implements FlutterPlugin {
    MethodChannel channel;

    private void setupChannel(BinaryMessenger messenger, Context context) {
        // The Dart side must use this exact channel name.
        channel = new MethodChannel(messenger, "dev.fluttercommunity.plus/device_info");
        DeviceInfoHandler handler = new DeviceInfoHandler(context.getContentResolver(), context.getPackageManager());
        channel.setMethodCallHandler(handler);
    }

    private void teardownChannel() {
        // Assumes onAttachedToEngine ran first, as channel is used without a null check.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        setupChannel(binding.getBinaryMessenger(), binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        teardownChannel();
    }
}
