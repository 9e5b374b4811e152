/*
 * Drives MainActivity through its Flutter method channel the way Dart would, and checks the
 * replies, the activities it starts and the config requests it sends to a local backend. call()
 * records every reply in replies and the method name of each success in answered, so tests can
 * assert on both the order and the outcome. Each test starts a backend, points ApiClient at it and
 * restarts the app with AppGlobals.isRunning cleared. The teardown stops the backend and removes
 * the property.
 */
package com.dorvenor.hairfitapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context.AppGlobals;
import app.pelsanex.manager.FileManager;
import app.util2.ApiClient;
import backend.Backend;
import config.AppConfig;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import testing.App;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;
    /** Dart's replies, in order: the value, "error CODE" or "notImplemented". */
    private final List<Object> replies = new ArrayList<>();
    /** The methods whose own result got each success, in order. */
    private final List<String> answered = new ArrayList<>();

    @Before
    public void start() throws Exception {
        backend = Backend.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, backend.url());
        restart();
    }

    @After
    public void stop() {
        backend.stop();
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    private static void restart() throws Exception {
        App.restart();
        // A MainActivity opened while another one counts as running finishes at once (see the
        // first test). Clearing the flag makes the next one opened behave as the first.
        AppGlobals.isRunning = false;
    }

    private MainActivity open() {
        // setup() takes the activity through create, start and resume. The first screen's start is
        // what sends the /cdn/version request the tests wait for.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Dart calls METHOD with the key, value pairs. */
    private void call(MainActivity main, String method, String... pairs) {
        Map<String, Object> args = new HashMap<>();
        // Arguments are read two at a time as key then value, so an odd count would throw. Every
        // value is a String, numbers such as idx included.
        for (int i = 0; i < pairs.length; i += 2) args.put(pairs[i], pairs[i + 1]);
        main.getFlutterEngine().getDartExecutor().invokeMethod("com.dorvenor.hairfitapp", new MethodCall(method, args),
                new MethodChannel.Result() {
                    public void success(Object result) {
                        replies.add(result);
                        answered.add(method);
                    }

                    public void error(String code, String message, Object details) {
                        replies.add("error " + code);
                    }

                    public void notImplemented() {
                        replies.add("notImplemented");
                    }
                });
    }

    /**
     * Waits up to about five seconds for the backend to have count requests, then another 50 ms
     * plus a main-looper idle so the last answer's callbacks run. It fails if more or fewer
     * requests arrived or the last one was not the config path. For example, waitForCdnRequests(2)
     * after startTelririx asserts that the call caused exactly one more config load.
     */
    private void waitForCdnRequests(int count) throws InterruptedException {
        for (int i = 0; i < 500 && backend.requests.size() < count; i++) Thread.sleep(10);
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, backend.requests.size());
        assertEquals("/cdn/version", backend.requests.get(count - 1).path);
    }

    @Test
    public void startLoadsTheConfigAndASecondScreenCloses() throws Exception {
        assertFalse(open().isFinishing());
        waitForCdnRequests(1);
        // The second activity, opened while the first is still running, finishes immediately.
        assertTrue(open().isFinishing());
    }

    @Test
    public void appUrlIsTheIntentsDataAndAnUnknownCallIsNotImplemented() {
        MainActivity main = open();
        // A URI with a package and the ";end" terminator yields the plain data URI, its scheme
        // plus host and path. The second one, which lacks both, gets notImplemented just like an
        // unknown method.
        call(main, "getAppUrl", "url", "intent://shop/7#Intent;scheme=hairfit;package=com.example.maps;end");
        call(main, "getAppUrl", "url", "intent://shop/7#Intent;scheme=hairfit");
        call(main, "noSuchMethod");
        assertEquals(List.of("hairfit://shop/7", "notImplemented", "notImplemented"), replies);
    }

    @Test
    public void sendIntentOpensTheBrowsableIntentOrTheStorePage() {
        MainActivity main = open();
        // With checkActivities on, starting an intent that no registered activity resolves fails,
        // so only intents added below can be started.
        shadowOf(app).checkActivities(true);
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.maps";
        handler.activityInfo.name = "Maps";
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.maps"));
        // At first only the store page resolves, so the deep link falls back to the market page
        // for the intent's package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, handler);

        call(main, "sendIntent", "url", "intent://shop/7#Intent;scheme=hairfit;package=com.example.maps;end");
        assertEquals("market://details?id=com.example.maps", shadowOf(main).getNextStartedActivity().getDataString());

        Intent browsable = new Intent(Intent.ACTION_VIEW, Uri.parse("hairfit://shop/7"))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage("com.example.maps");
        // Once the browsable intent for that package resolves as well, it wins over the store page
        // and is started as is.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(browsable, handler);
        call(main, "sendIntent", "url", "intent://shop/7#Intent;scheme=hairfit;package=com.example.maps;end");
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("hairfit://shop/7", sent.getDataString());
        assertTrue(sent.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The URI without a package or terminator still answers with success; the test does not
        // check what, if anything, it started.
        call(main, "sendIntent", "url", "intent://shop/7#Intent;scheme=hairfit");
        assertEquals(List.of("sendIntent", "sendIntent", "sendIntent"), answered);
    }

    @Test
    public void frontUrlIsSetAndAnEmptyOneLeavesIt() {
        MainActivity main = open();
        call(main, "setFrontUrl", "url", "https://front.example/");
        // The empty URL is answered with success but keeps the base URL set just before.
        call(main, "setFrontUrl", "url", "");
        assertEquals("https://front.example/", AppConfig.baseUrl);
        assertEquals(List.of("setFrontUrl", "setFrontUrl"), answered);
    }

    @Test
    public void tokenComesBackAlsoAfterARestart() throws Exception {
        MainActivity main = open();
        call(main, "getUserToken");
        call(main, "setUserToken", "userToken", "abc");
        call(main, "getUserToken");
        restart();
        call(open(), "getUserToken");
        // Null before any token is set, null as setUserToken's own reply, then "abc" before and
        // after the restart.
        assertEquals(java.util.Arrays.asList(null, null, "abc", "abc"), replies);
    }

    @Test
    public void experienceAndWebPageOpenWithTheirExtras() {
        MainActivity main = open();
        // idx goes out as the pelsanexIdx extra, and gender under its own name.
        call(main, "startExperience", "idx", "12", "gender", "F");
        Intent experience = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dorvenor.hairfitapp.activity.experience.ExperienceActivity", experience.getComponent().getClassName());
        assertEquals("12", experience.getStringExtra("pelsanexIdx"));
        assertEquals("F", experience.getStringExtra("gender"));

        call(main, "startNativeWebView", "url", "https://other.example/");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dorvenor.hairfitapp.activity.webview.sub.OtherWebActivity", web.getComponent().getClassName());
        assertEquals("https://other.example/", web.getStringExtra("url"));
        assertEquals(List.of("startExperience", "startNativeWebView"), answered);
    }

    @Test
    public void styleRoomOpensForResultAndDartGetsItsMenu() throws Exception {
        MainActivity main = open();
        waitForCdnRequests(1);
        call(main, "startTelririx", "idx", "101", "hairGender", "F", "userGender", "M");
        // startTelririx makes exactly one more config request before it opens the style room.
        waitForCdnRequests(2);
        ShadowActivity.IntentForResult room = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.dorvenor.hairfitapp.activity.telririx.TelririxActivity", room.intent.getComponent().getClassName());
        assertEquals(1000, room.requestCode);
        assertEquals("101", room.intent.getStringExtra("hairIdx"));
        assertEquals("F", room.intent.getStringExtra("hairGender"));
        assertEquals("M", room.intent.getStringExtra("userGender"));

        // getUserToken is sent while startTelririx is still pending, and its null reply comes
        // first. startTelririx answers only when the started activity returns, with the result's
        // "menu" extra.
        call(main, "getUserToken");
        shadowOf(main).receiveResult(room.intent, Activity.RESULT_OK, new Intent().putExtra("menu", "my"));
        assertEquals(java.util.Arrays.asList(null, "my"), replies);
        assertEquals(List.of("getUserToken", "startTelririx"), answered);
    }

    @Test
    public void withTheStyleRoomOffTheTryOnOpensOnHairZero() throws Exception {
        MainActivity main = open();
        waitForCdnRequests(1);
        // Saved so the finally block can restore it, because SDK_INT is a static shared by every
        // later test.
        int sdk = Build.VERSION.SDK_INT;
        // a device older than the CDN's min_sdk (26)
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            call(main, "startTelririx", "idx", "101", "hairGender", "F", "userGender", "M");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The fallback opens ExperienceActivity with pelsanexIdx "0" and the user's gender rather
        // than the hair gender.
        Intent experience = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dorvenor.hairfitapp.activity.experience.ExperienceActivity", experience.getComponent().getClassName());
        assertEquals("0", experience.getStringExtra("pelsanexIdx"));
        assertEquals("M", experience.getStringExtra("gender"));
        assertEquals(List.of("startTelririx"), answered);
        // Even on the fallback path a second config request is made.
        waitForCdnRequests(2);
    }

    @Test
    public void clearCacheEmptiesTheHairFolder() {
        // Only the directories down to hair7 are created, not layer.png itself, and mkdirs must
        // report that it made them.
        File hair = new File(FileManager.PathProvider.getHairRootDir(app), "hair7/layer.png");
        assertTrue(hair.getParentFile().mkdirs());
        call(open(), "clearCache");
        assertEquals(List.of("clearCache"), answered);
        // clearCache removes the subfolder but leaves the hair root directory in place.
        assertFalse(hair.getParentFile().exists());
        assertTrue(new File(FileManager.PathProvider.getHairRootDir(app)).isDirectory());
    }
}
