/*
 * Builds the main activity under Robolectric and sends two calls on the device-info channel
 * through the Flutter engine's Dart executor, recording each value, error code or notImplemented
 * in call order; the first must be a map of device values and the second, a method nobody handles,
 * notImplemented.
 */
package app.deviceinfo;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.context.AppGlobals;
import com.dorvenor.hairfitapp.activity.MainActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPluginTest {
    @Test
    public void dartGetsTheDevicesValuesAndAnUnknownCallIsNotImplemented() {
        AppGlobals.isRunning = false;
        // ANDROID_ID is set before the activity is built, so the androidId reported can be matched
        // against it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Object> replies = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object value) {
                replies.add(value);
            }

            public void error(String code, String message, Object details) {
                replies.add(code);
            }

            public void notImplemented() {
                replies.add("notImplemented");
            }
        };
        for (String method : new String[]{"getDeviceInfo", "getBatteryLevel"}) {
            main.getFlutterEngine().getDartExecutor()
                    .invokeMethod("dev.fluttercommunity.plus/device_info", new MethodCall(method, null), result);
        }
        // Reading by index relies on each reply arriving before the next call is sent.
        Map<?, ?> info = (Map<?, ?>) replies.get(0);
        assertEquals(Build.MODEL, info.get("model"));
        assertEquals(Build.MANUFACTURER, info.get("manufacturer"));
        // sdkInt must equal the SDK level this test runs under, 35.
        assertEquals(35, ((Map<?, ?>) info.get("version")).get("sdkInt"));
        assertEquals("a1b2", info.get("androidId"));
        assertEquals("notImplemented", replies.get(1));
    }
}
