package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util2.ApiClient;
import backend.Backend;
import config.AppConfig;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The start: plays the hosts of the app. Robolectric is Android; this class is Dart and the user.
 * It creates the app, starts the backend stand-in on 127.0.0.1 and points the app at it, opens
 * MainActivity when it is in the build, then reads the script named by -Dscript, one line at a
 * time (see README.md), and after each line prints what opened, finished or was toasted.
 * Run: mvn -q test -Dtest=Launcher -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    static final String CHANNEL = "com.dorvenor.hairfitapp";
    static final String MAIN = "com.dorvenor.hairfitapp.activity.MainActivity";

    /** An open screen, the screen that asked for its result, and the request. */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Screen caller;
        ShadowActivity.IntentForResult request;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> screens = new ArrayList<>();
    /** An activity outside the app that was started for a result, waiting for an answer line. */
    private Screen outsideCaller;
    private ShadowActivity.IntentForResult outsideRequest;
    private int toasts;

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, backend.url());
        AppConfig.baseUrl = backend.url() + "/";
        print("app " + app.getClass().getName() + " started; backend on " + backend.url());
        try {
            open(new Intent(app, Class.forName(MAIN)), null, null);
        } catch (ClassNotFoundException e) {
            print("MainActivity is not in the build");
        }
        report();
        String script = System.getProperty("script");
        List<String> lines = script == null ? Collections.emptyList()
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            print("> " + line.trim());
            try {
                perform(line.trim());
            } catch (Exception e) {
                print("failed: " + e);
            }
            runFor(0);
            report();
        }
        backend.stop();
    }

    private void perform(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (words[0]) {
            case "call":
                call(args[0], pairs(args, 1));
                break;
            case "start":
                Intent intent = new Intent(app, Class.forName(className(args[0])));
                pairs(args, 1).forEach((key, value) -> put(intent, key, value));
                print("opened: " + describe(intent));
                open(intent, null, null);
                break;
            case "tap":
                view(args[0]).performClick();
                break;
            case "type":
                ((TextView) view(args[0])).setText(rest.substring(args[0].length()).trim());
                break;
            case "back":
                front().onBackPressed();
                break;
            case "answer":
                answer(args);
                break;
            case "wait":
                runFor(Long.parseLong(args[0]));
                break;
            case "png":
                png(new File(args[0]));
                break;
            default:
                print("unknown line: " + words[0]);
        }
    }

    /** A call from Dart on the app's channel; its reply is printed whenever it comes. */
    private void call(String method, Map<String, String> args) {
        Activity front = front();
        if (!(front instanceof FlutterActivity)) {
            print("no Flutter screen in front");
            return;
        }
        boolean[] replied = {false};
        MethodChannel.Result result = new MethodChannel.Result() {
            public void success(Object value) {
                replied[0] = true;
                print("reply to " + method + ": " + value);
            }

            public void error(String code, String message, Object details) {
                replied[0] = true;
                print("error from " + method + ": " + code + " " + message);
            }

            public void notImplemented() {
                replied[0] = true;
                print("not implemented: " + method);
            }
        };
        MethodCall call = new MethodCall(method, args.isEmpty() ? null : new LinkedHashMap<String, Object>(args));
        if (!((FlutterActivity) front).getFlutterEngine().getDartExecutor().invokeMethod(CHANNEL, call, result)) {
            print("no handler on channel " + CHANNEL);
            return;
        }
        runFor(0);
        if (!replied[0]) print("no reply to " + method + " yet");
    }

    /** Answers the last activity outside the app that was started for a result. */
    private void answer(String[] args) {
        if (outsideCaller == null) {
            print("nothing waits for an answer");
            return;
        }
        Intent data = new Intent();
        Map<String, String> extras = pairs(args, 1);
        String file = extras.remove("file");
        if (file != null) data.setData(Uri.fromFile(new File(file).getAbsoluteFile()));
        extras.forEach((key, value) -> put(data, key, value));
        int code = args[0].equalsIgnoreCase("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Screen caller = outsideCaller;
        outsideCaller = null;
        shadowOf(caller.controller.get()).receiveResult(outsideRequest.intent, code, data);
    }

    private void open(Intent intent, Screen caller, ShadowActivity.IntentForResult request) {
        Screen screen = new Screen();
        screen.caller = caller;
        screen.request = request;
        screen.controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        screens.add(screen);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints and carries out what the screens did: starts, results, finishes and toasts. */
    private void report() {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (Screen screen : new ArrayList<>(screens)) {
                ShadowActivity shadow = shadowOf(screen.controller.get());
                ShadowActivity.IntentForResult started;
                while ((started = shadow.getNextStartedActivityForResult()) != null) {
                    changed = true;
                    print("opened: " + describe(started.intent)
                            + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
                    if (ownActivity(started.intent)) {
                        open(started.intent, started.requestCode >= 0 ? screen : null, started);
                    } else if (started.requestCode >= 0) {
                        outsideCaller = screen;
                        outsideRequest = started;
                    }
                }
                if (screen.controller.get().isFinishing()) {
                    changed = true;
                    finish(screen, shadow);
                }
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void finish(Screen screen, ShadowActivity shadow) {
        Activity activity = screen.controller.get();
        print("finished: " + activity.getClass().getName() + " result " + shadow.getResultCode()
                + (shadow.getResultIntent() != null ? " " + describe(shadow.getResultIntent()) : ""));
        screens.remove(screen);
        screen.controller.pause().stop().destroy();
        if (screen.caller != null && screens.contains(screen.caller)) {
            shadowOf(screen.caller.controller.get()).receiveResult(
                    screen.request.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        if (!screens.isEmpty()) screens.get(screens.size() - 1).controller.resume();
    }

    private boolean ownActivity(Intent intent) {
        return intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName());
    }

    private Activity front() {
        if (screens.isEmpty()) throw new IllegalStateException("no screen is open");
        return screens.get(screens.size() - 1).controller.get();
    }

    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : front().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on the screen in front");
        return view;
    }

    /** Lets the main thread run, and the app's other threads with it, for about this long. */
    private void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(millis == 0 ? 0 : 20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void png(File file) throws Exception {
        View root = front().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("screen written to " + file.getAbsolutePath());
    }

    private static String className(String name) {
        return name.startsWith(".") ? "com.dorvenor.hairfitapp" + name : name;
    }

    private static Map<String, String> pairs(String[] args, int from) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (int i = from; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            pairs.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        return pairs;
    }

    private static void put(Intent intent, String key, String value) {
        if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
        else intent.putExtra(key, value);
    }

    static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
        if (intent.getData() != null) text.append(" ").append(intent.getData());
        if (intent.getType() != null) text.append(" type ").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(" ").append(key).append("=")
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value);
            }
        }
        return text.toString();
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
