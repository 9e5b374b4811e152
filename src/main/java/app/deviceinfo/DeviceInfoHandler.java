/*
 * Handles one method-channel call, getDeviceInfo, and answers any other method with
 * notImplemented. The reply is one map built fresh per call. It holds the build fields at the top
 * level, lists of the ABIs and of system feature names, the Android id, and a nested version map.
 */
package app.deviceinfo;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Answers Dart's getDeviceInfo with this device's build values, its system features and its
 * Android id.
 */
public class DeviceInfoHandler implements MethodChannel.MethodCallHandler {
    private final ContentResolver contentResolver;
    private final PackageManager packageManager;

    DeviceInfoHandler(ContentResolver contentResolver, PackageManager packageManager) {
        this.contentResolver = contentResolver;
        this.packageManager = packageManager;
    }

    /**
     * The suppression covers reading ANDROID_ID, which lint flags as a hardware identifier.
     */
    @SuppressLint("HardwareIds")
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!call.method.equals("getDeviceInfo")) {
            result.notImplemented();
            return;
        }
        // A HashMap keeps no key order; the Dart side reads the map by key.
        Map<String, Object> build = new HashMap<>();
        build.put("board", Build.BOARD);
        build.put("bootloader", Build.BOOTLOADER);
        build.put("brand", Build.BRAND);
        build.put("device", Build.DEVICE);
        build.put("display", Build.DISPLAY);
        build.put("fingerprint", Build.FINGERPRINT);
        build.put("hardware", Build.HARDWARE);
        build.put("host", Build.HOST);
        build.put("id", Build.ID);
        build.put("manufacturer", Build.MANUFACTURER);
        build.put("model", Build.MODEL);
        build.put("product", Build.PRODUCT);
        build.put("tags", Build.TAGS);
        build.put("type", Build.TYPE);
        build.put("supportedAbis", Arrays.asList(Build.SUPPORTED_ABIS));
        // Settings.Secure.getString gives null when the setting is absent, and that null goes into
        // the map as is.
        build.put("androidId", Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID));

        List<String> features = new ArrayList<>();
        FeatureInfo[] available = packageManager.getSystemAvailableFeatures();
        // A null feature array is read as empty. Entries without a name, which the platform uses
        // for the OpenGL ES version, are skipped, so the list holds only names.
        for (FeatureInfo feature : available == null ? new FeatureInfo[0] : available) {
            if (feature.name != null) features.add(feature.name);
        }
        build.put("systemFeatures", features);

        Map<String, Object> version = new HashMap<>();
        version.put("release", Build.VERSION.RELEASE);
        // sdkInt is the only number in this map; the other version entries are strings.
        version.put("sdkInt", Build.VERSION.SDK_INT);
        version.put("codename", Build.VERSION.CODENAME);
        version.put("incremental", Build.VERSION.INCREMENTAL);
        version.put("securityPatch", Build.VERSION.SECURITY_PATCH);
        build.put("version", version);
        result.success(build);
    }
}
