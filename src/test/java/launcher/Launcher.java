/*
 * Stands in for Dart and the user around the real app under Robolectric. run starts a local
 * backend, points the app at it and opens the main activity if the build has it. It then performs
 * the script one line at a time, and after each line it prints what changed. Open activities form
 * a stack in screens, and the last entry is the front. report opens the app's own started
 * activities on top of the stack, parks outside requests until an answer line comes, and finishes
 * screens, handing their results back to their callers. Counters remember how much was already
 * printed, so each report prints only what is new.
 */
package launcher;

import testing.Screens;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.util2.ApiClient;
import backend.Backend;
import com.google.firebase.messaging.FirebaseMessaging;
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
@Config(shadows = {ShadowFileChooserParams.class, ShadowGLSurfaceView.class})
public class Launcher {
    // The channel a call line uses when its first word names no channel.
    static final String CHANNEL = "com.dorvenor.hairfitapp";
    // Looked up by name, so the launcher still runs when the build lacks this activity.
    static final String MAIN = "com.dorvenor.hairfitapp.activity.MainActivity";

    /** An open screen, the screen that asked for its result, and the request. */
    static class Screen {
        /**
         * open creates, starts and resumes the activity. finish later pauses, stops and destroys
         * it.
         */
        ActivityController<? extends Activity> controller;
        /**
         * Set only for screens that the app started for a result. When the screen finishes, its
         * result goes back to this caller if the caller is still open.
         */
        Screen caller;
        /**
         * The start record whose intent goes back with the result, so the caller can match its
         * request code.
         */
        ShadowActivity.IntentForResult request;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    // A stack of open screens whose last entry is the front; front() throws when the stack is
    // empty.
    private final List<Screen> screens = new ArrayList<>();
    /** An activity outside the app that was started for a result, waiting for an answer line. */
    private Screen outsideCaller;
    // Only the latest outside request is kept, so a second one that comes before an answer line
    // replaces the first.
    private ShadowActivity.IntentForResult outsideRequest;
    // toasts, dialogs, downloads, savedImages and events count what report has already printed,
    // and each report starts after them.
    private int toasts;
    private int dialogs;
    private int downloads;
    private int savedImages;
    private int events;
    // The last topics text printed. Only a change from it prints a push topics line.
    private String topics = "[]";
    // The last shown() text printed for a host screen, so unchanged content is not printed again.
    private String shown = "";
    // The last permission request announced. It is compared by identity, so the same request
    // object is printed only once.
    private ShadowActivity.PermissionsRequest permissions;

    @Test
    public void run() throws Exception {
        Backend backend = Backend.start();
        System.setProperty(ApiClient.SERVER_PROPERTY, backend.url());
        // Both settings need the backend's url, and both are made before any screen opens.
        AppConfig.baseUrl = backend.url() + "/";
        // Registers the providers under these authorities, so the app's queries and inserts reach
        // them; the media provider also records the saved images that report prints.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class, "com.dorvenor.hairfitapp.FacebookInitProvider");
        Screens.cameras();
        print("app " + app.getClass().getName() + " started; backend on " + backend.url());
        try {
            // The first screen is opened with no caller and no request, so its finish returns a
            // result to no one.
            open(new Intent(app, Class.forName(MAIN)), null, null);
        } catch (ClassNotFoundException e) {
            print("MainActivity is not in the build");
        }
        report();
        String script = System.getProperty("script");
        // Without -Dscript the run only opens the first screen and reports once.
        List<String> lines = script == null ? Collections.emptyList()
                : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
            print("> " + line.trim());
            // A failing line is printed as failed, and the script goes on with the next line; the
            // screens stay as they were.
            try {
                perform(line.trim());
            } catch (Exception e) {
                print("failed: " + e);
            }
            // One frame of main-thread time, so the effects of the line are carried out before
            // they are reported.
            runFor(0);
            report();
            // what the report handed on (results, screens in front again) gets its frame too
            runFor(0);
            report();
        }
        backend.stop();
        ShadowGLSurfaceView.reset();
    }

    private void perform(String line) throws Exception {
        // The first word picks the action. The rest of the line is kept whole in rest and is also
        // split into args; for example, "type name Ann Lee" gives args [name, Ann, Lee] and rest
        // "name Ann Lee".
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (words[0]) {
            case "call":
                // a first word with a '/' or a '.' names the channel, and the method follows
                boolean named = args[0].contains("/") || args[0].contains(".");
                // "call refresh id=7" goes to the default channel with method refresh and args
                // {id=7}. "call some.channel m k=v" names its channel, so the pairs start at index
                // 2.
                call(named ? args[0] : CHANNEL, args[named ? 1 : 0], pairs(args, named ? 2 : 1));
                break;
            case "start":
                // className expands a name that starts with '.', and each key=value word becomes
                // an extra.
                Intent intent = new Intent(app, Class.forName(className(args[0])));
                pairs(args, 1).forEach((key, value) -> put(intent, key, value));
                print("opened: " + describe(intent));
                open(intent, null, null);
                break;
            case "show":
                // Shows a fragment or view class inside HostActivity. The extras also reach a
                // fragment as its arguments.
                Intent host = new Intent(app, HostActivity.class).putExtra("part", className(args[0]));
                pairs(args, 1).forEach((key, value) -> put(host, key, value));
                print("opened: " + describe(host));
                open(host, null, null);
                break;
            case "tap":
                // Uses rest rather than args[0], so an id/text form whose text holds spaces still
                // names a single view.
                Screens.touch(view(rest));
                break;
            case "type":
                ((TextView) view(args[0])).setText(rest.substring(args[0].length()).trim());
                break;
            case "back":
                // When Screens.dialog finds a dialog, back goes to that dialog instead of the
                // screen in front.
                Dialog dialog = Screens.dialog(Dialog.class);
                if (dialog != null) dialog.onBackPressed();
                else front().onBackPressed();
                break;
            case "answer":
                answer(args);
                break;
            case "grant":
            case "deny":
                // grant and deny share one path, and the first word decides the outcome.
                permissions(words[0].equals("grant"));
                break;
            case "js":
                js(args[0], Arrays.copyOfRange(args, 1, args.length));
                break;
            case "page":
                page(args[0], Arrays.copyOfRange(args, 1, args.length));
                break;
            case "wait":
                // wait MILLIS lets the main thread and the app's other threads run for that long.
                runFor(Long.parseLong(args[0]));
                break;
            case "png":
                png(new File(args[0]));
                break;
            case "key":
                key(args[0]);
                break;
            case "image":
                // image NAME WxH [DEGREES]; degrees default to 0 when left out.
                image(args[0], args[1], args.length > 2 ? Integer.parseInt(args[2]) : 0);
                break;
            default:
                print("unknown line: " + words[0]);
        }
    }

    /** A call from Dart on the channel; its reply is printed whenever it comes. */
    private void call(String channel, String method, Map<String, String> args) {
        // Only a FlutterActivity in front has an engine to take the call.
        Activity front = front();
        if (!(front instanceof FlutterActivity)) {
            print("no Flutter screen in front");
            return;
        }
        // A one-element array lets the anonymous Result mark that a reply came. The reply may come
        // now or on a later frame.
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
        // With no key=value pairs the call carries null instead of an empty map. Values always go
        // to Dart as strings.
        MethodCall call = new MethodCall(method, args.isEmpty() ? null : new LinkedHashMap<String, Object>(args));
        // A false return is printed as no handler and ends the call, since no reply can follow.
        if (!((FlutterActivity) front).getFlutterEngine().getDartExecutor().invokeMethod(channel, call, result)) {
            print("no handler on channel " + channel);
            return;
        }
        // One frame gives a handler that replies on the main loop the chance to reply before this
        // line is reported.
        runFor(0);
        // A later reply still prints through result whenever it arrives.
        if (!replied[0]) print("no reply to " + method + " yet");
    }

    /** The page in front calls the app's JavaScript bridge (PelsanexApp) with these arguments. */
    private void js(String method, String[] args) throws Exception {
        Object bridge = null;
        for (WebView webView : webViews()) {
            // Takes the bridge from the first page in the front screen that has an interface
            // registered under that name.
            if (bridge == null) bridge = shadowOf(webView).getJavascriptInterface("PelsanexApp");
        }
        if (bridge == null) {
            print("no page with the bridge in front");
            return;
        }
        // Matches on name and parameter count only, and the first match in getMethods order is
        // used. Every argument is a String, so a method that takes other types makes invoke throw,
        // and the line is printed as failed.
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                // The Object[] cast passes the strings as separate arguments, not as one array
                // argument.
                candidate.invoke(bridge, (Object[]) args);
                return;
            }
        }
        print("the bridge has no " + method + " with " + args.length + " arguments");
    }

    /** The page in front (or the last window it opened) does what a page does in a WebView. */
    private void page(String event, String[] args) {
        List<WebView> webViews = webViews();
        // The last page found in the depth-first walk is used, so a popup added inside the page is
        // chosen over the page itself. webViews throws when there is no page.
        WebView webView = webViews.get(webViews.size() - 1);
        ShadowWebView shadow = shadowOf(webView);
        switch (event) {
            case "load":
                // Replays the callbacks of a completed load on the current url: start, progress
                // 100, then finish.
                shadow.getWebViewClient().onPageStarted(webView, webView.getUrl(), null);
                shadow.getWebChromeClient().onProgressChanged(webView, 100);
                shadow.getWebViewClient().onPageFinished(webView, webView.getUrl());
                break;
            case "link":
                // Uses the String-url overload. When the app does not take the link the page loads
                // it, and report then prints the load.
                boolean taken = shadow.getWebViewClient().shouldOverrideUrlLoading(webView, args[0]);
                print(taken ? "the app took the link" : "the page loads the link");
                if (!taken) webView.loadUrl(args[0]);
                break;
            case "open-window":
                WebView.WebViewTransport transport = webView.new WebViewTransport();
                // The message gets a handler on the main looper and a callback that does nothing,
                // so it can be sent once the client has filled the transport.
                Message message = Message.obtain(new android.os.Handler(Looper.getMainLooper()), () -> { });
                message.obj = transport;
                shadow.getWebChromeClient().onCreateWindow(webView, false, true, message);
                // The transport holds a WebView only when the client created a popup.
                print("window opened: " + (transport.getWebView() != null));
                break;
            case "close-window":
                shadow.getWebChromeClient().onCloseWindow(webView);
                break;
            case "download":
                // Content length is 0. A missing disposition or mime type falls back to a plain
                // attachment and application/octet-stream.
                shadow.getDownloadListener().onDownloadStart(args[0], "Mozilla/5.0",
                        args.length > 1 ? args[1] : "attachment; filename=file", args.length > 2 ? args[2] : "application/octet-stream", 0);
                break;
            case "location":
                // With no origin given, the page's current url stands in as the origin.
                shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt(args.length > 0 ? args[0] : webView.getUrl(),
                        (GeolocationPermissions.Callback) (origin, allow, retain) -> print("page location allowed: " + allow));
                break;
            case "choose-file":
                ValueCallback<Uri[]> callback = uris -> print("page got files: " + Arrays.toString(uris));
                shadow.getWebChromeClient().onShowFileChooser(webView, callback, null);
                break;
            case "crash":
                // Reports a render process that crashed, with priority 0 at exit.
                shadow.getWebViewClient().onRenderProcessGone(webView, new RenderProcessGoneDetail() {
                    public boolean didCrash() {
                        return true;
                    }

                    public int rendererPriorityAtExit() {
                        return 0;
                    }
                });
                break;
            default:
                print("unknown page event: " + event);
        }
    }

    /** Answers the permissions the screen in front asked for last. */
    private void permissions(boolean grant) {
        // Only the front screen's last request is answered, and every permission in it gets the
        // same outcome.
        ShadowActivity.PermissionsRequest request = shadowOf(front()).getLastRequestedPermission();
        if (request == null) {
            print("no permission was asked for");
            return;
        }
        int[] results = new int[request.requestedPermissions.length];
        // The app's permission state changes first, so a check made inside the callback already
        // sees the grant or denial.
        if (grant) shadowOf(app).grantPermissions(request.requestedPermissions);
        else shadowOf(app).denyPermissions(request.requestedPermissions);
        Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        front().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        print((grant ? "granted: " : "denied: ") + Arrays.toString(request.requestedPermissions));
    }

    private List<WebView> webViews() {
        List<WebView> found = new ArrayList<>();
        // Searches only the front screen's window, not its dialogs. An empty stack or a screen
        // without a page throws, and the script loop prints that as a failed line.
        if (!screens.isEmpty()) collect(front().getWindow().getDecorView(), WebView.class, found);
        if (found.isEmpty()) throw new IllegalStateException("no page on the screen in front");
        return found;
    }

    // Depth-first, with each parent before its children and children in index order.
    private static <T> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
        }
    }

    /** Answers the last activity outside the app that was started for a result. */
    private void answer(String[] args) {
        if (outsideCaller == null) {
            print("nothing waits for an answer");
            return;
        }
        Intent data = new Intent();
        // args[0] is the result word. The rest are key=value extras, and file is taken out of them
        // before they are added.
        Map<String, String> extras = pairs(args, 1);
        String file = extras.remove("file");
        if (file != null) {
            // A name found in the app's files dir takes precedence. Otherwise the name is used as
            // a path on the machine, resolved against the working directory.
            File picked = new File(app.getFilesDir(), file).exists() ? new File(app.getFilesDir(), file) : new File(file).getAbsoluteFile();
            // A pick request gets a content uri from the media provider; any other request gets a
            // file uri.
            data.setData(Intent.ACTION_PICK.equals(outsideRequest.intent.getAction())
                    ? MediaStoreProvider.add(picked) : Uri.fromFile(picked));
        }
        extras.forEach((key, value) -> put(data, key, value));
        // Only OK, in any letter case, gives RESULT_OK; any other word cancels.
        int code = args[0].equalsIgnoreCase("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        Screen caller = outsideCaller;
        // Cleared before delivery, so each request is answered once, and a second answer line
        // prints that nothing waits.
        outsideCaller = null;
        // The result goes to the caller's activity even if that activity is no longer in front.
        shadowOf(caller.controller.get()).receiveResult(outsideRequest.intent, code, data);
    }

    private void open(Intent intent, Screen caller, ShadowActivity.IntentForResult request) {
        Screen screen = new Screen();
        screen.caller = caller;
        screen.request = request;
        // setup() creates, starts and resumes the new activity at once. The screen beneath it is
        // neither paused nor stopped.
        screen.controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        // Pushed last, so it becomes the front for report and for every later line.
        screens.add(screen);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Needs an explicit component. report opens only intents that name one of the app's
            // own classes.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints and carries out what the screens did: starts, results, finishes and toasts. */
    private void report() {
        // Repeats until a pass finds nothing new, because opening or finishing one screen can
        // start or finish others.
        boolean changed = true;
        while (changed) {
            changed = false;
            // Robolectric keeps one list of started activities for all screens: each start is the
            // screen in front's (a screen's own start while it opens, a result handed back to it)
            ShadowActivity.IntentForResult started;
            while (!screens.isEmpty() && (started = shadowOf(front()).getNextStartedActivityForResult()) != null) {
                Screen screen = screens.get(screens.size() - 1);
                changed = true;
                // Permission requests also appear as starts. They are skipped here and printed
                // later, through the last requested permission.
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) continue;
                print("opened: " + describe(started.intent)
                        + (started.requestCode >= 0 ? " for result " + started.requestCode : ""));
                if (ownActivity(started.intent)) {
                    // The app's own activities open on top of the stack. Only a start for result
                    // keeps the caller link, so a plain start returns nothing when it finishes.
                    open(started.intent, started.requestCode >= 0 ? screen : null, started);
                } else if (started.requestCode >= 0) {
                    outsideCaller = screen;
                    outsideRequest = started;
                }
            }
            // Walks a copy, because finish removes screens from the list.
            for (Screen screen : new ArrayList<>(screens)) {
                ShadowActivity shadow = shadowOf(screen.controller.get());
                if (screen.controller.get().isFinishing()) {
                    changed = true;
                    finish(screen, shadow);
                }
            }
        }
        if (!screens.isEmpty()) {
            ShadowActivity.PermissionsRequest request = shadowOf(front()).getLastRequestedPermission();
            if (request != null && request != permissions) {
                permissions = request;
                print("permissions asked: " + Arrays.toString(request.requestedPermissions));
            }
            // Content is compared only for host screens, and only a change is printed.
            if (front() instanceof HostActivity && !shown().equals(shown)) print("shows:" + (shown = shown()));
            List<WebView> pages = new ArrayList<>();
            collect(front().getWindow().getDecorView(), WebView.class, pages);
            for (WebView page : pages) {
                String url = shadowOf(page).getLastLoadedUrl();
                if (url != null) {
                    print((url.startsWith("javascript:") ? "sent into the page: " : "page loads: ") + url);
                    // Clears the shadow's last url through its field, so the next report does not
                    // print the same load again.
                    ReflectionHelpers.setField(shadowOf(page), "lastUrl", null);
                }
            }
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Each counter starts where the previous report stopped, so only the dialogs, downloads,
        // images and log lines added since then are printed.
        for (; dialogs < shown.size(); dialogs++) {
            List<TextView> texts = new ArrayList<>();
            collect(shown.get(dialogs).getWindow().getDecorView(), TextView.class, texts);
            StringBuilder text = new StringBuilder("dialog " + shown.get(dialogs).getClass().getSimpleName() + ":");
            for (TextView view : texts) {
                // Collects only texts that are visible and not empty, in view order.
                if (view.isShown() && view.getText().length() > 0) text.append(" [").append(view.getText()).append("]");
            }
            print(text.toString());
        }
        ShadowDownloadManager downloadManager = shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE));
        // Reads download requests by index until the shadow returns null for the next index.
        for (DownloadManager.Request request; (request = downloadManager.getRequest(downloads)) != null; downloads++) {
            print("download queued: " + shadowOf(request).getUri() + " to " + shadowOf(request).getDestination());
        }
        for (; savedImages < MediaStoreProvider.saved.size(); savedImages++) {
            print("image saved to the media store: " + MediaStoreProvider.saved.get(savedImages).getName());
        }
        // Analytics events are read from log lines under the tag Analytics.
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("Analytics");
        for (; events < logged.size(); events++) print("analytics: " + logged.get(events).msg);
        String nowTopics = FirebaseMessaging.getInstance().getTopics().toString();
        if (!nowTopics.equals(topics)) {
            topics = nowTopics;
            print("push topics: " + topics);
        }
        // Only the newest toast's text is printed, even when several toasts appeared since the
        // last report.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void finish(Screen screen, ShadowActivity shadow) {
        Activity activity = screen.controller.get();
        print("finished: " + activity.getClass().getName() + " result " + shadow.getResultCode()
                + (shadow.getResultIntent() != null ? " " + describe(shadow.getResultIntent()) : ""));
        // The screen leaves the stack before its teardown, and its result goes out only after
        // that.
        screens.remove(screen);
        screen.controller.pause().stop().destroy();
        // Delivered only when the caller is still open, so a caller that has already finished gets
        // nothing.
        if (screen.caller != null && screens.contains(screen.caller)) {
            shadowOf(screen.caller.controller.get()).receiveResult(
                    screen.request.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        // Resumes whatever is now the front, after its result has been delivered.
        if (!screens.isEmpty()) screens.get(screens.size() - 1).controller.resume();
    }

    private boolean ownActivity(Intent intent) {
        // An implicit intent has no component, so it always counts as outside, as does any
        // component in another package.
        return intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName());
    }

    private Activity front() {
        if (screens.isEmpty()) throw new IllegalStateException("no screen is open");
        return screens.get(screens.size() - 1).controller.get();
    }

    /** What the part in the host shows: its texts with their colours, by the outermost view with an id that holds them. */
    private String shown() {
        View content = front().findViewById(android.R.id.content);
        List<TextView> texts = new ArrayList<>();
        collect(content, TextView.class, texts);
        Map<String, StringBuilder> groups = new LinkedHashMap<>();
        for (TextView text : texts) {
            if (!text.isShown() || text.getText().length() == 0) continue;
            View group = text;
            // Climbs from the text up to the content view and keeps the outermost view with an id.
            // A text with no id above it groups under the empty name.
            for (View view = text; view != content; view = (View) view.getParent()) if (view.getId() != View.NO_ID) group = view;
            String name = group.getId() == View.NO_ID ? "" : app.getResources().getResourceEntryName(group.getId());
            groups.computeIfAbsent(name, key -> new StringBuilder(" | " + key))
                    .append(String.format(" [%s #%06X]", text.getText(), text.getCurrentTextColor() & 0xFFFFFF));
        }
        // Each group starts with " | name". Dropping the first " |" turns two groups into " header
        // [Hi #000000] | body [x #FF0000]".
        return String.join("", groups.values()).replaceFirst("^ \\|", "");
    }

    /** The view with id name ID, or with ID/TEXT the view that a tap on TEXT inside the view ID reaches. */
    private View view(String idName) {
        if (idName.contains("/")) {
            // Recurses on the part before the first '/', so "list/Save" finds a shown text Save
            // inside the view with id list.
            View within = view(idName.substring(0, idName.indexOf('/')));
            List<TextView> texts = new ArrayList<>();
            collect(within, TextView.class, texts);
            for (TextView text : texts) {
                if (text.isShown() && text.getText().toString().equals(idName.substring(idName.indexOf('/') + 1))) return text;
            }
            throw new IllegalArgumentException("no " + idName + " on the screen in front");
        }
        // Tries the app's ids first and then the platform's, so a name such as content also works.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        // the dialogs that show, the latest first, then the screen
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        View view = null;
        // Skips the search when no id was found, and isShowing leaves out listed dialogs that no
        // longer show.
        for (int i = shown.size() - 1; id != 0 && view == null && i >= 0; i--) {
            if (shown.get(i).isShowing()) view = shown.get(i).findViewById(id);
        }
        if (view == null && id != 0) view = front().findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on the screen in front");
        return view;
    }

    /** Lets the main thread run, and the app's other threads with it, for about this long. */
    private void runFor(long millis) {
        // With 0 the loop still runs once, giving one 20 ms step of main-thread time with no
        // sleep.
        long end = System.currentTimeMillis() + millis;
        do {
            // the main thread's clock moves on with the wall clock, at least a frame after each
            // line, so delayed messages come due and the screen is laid out as a user sees it
            shadowOf(Looper.getMainLooper()).idleFor(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                // A real sleep lets background threads work while the main clock moves in 20 ms
                // steps; for example, wait 100 gives about five steps.
                Thread.sleep(millis == 0 ? 0 : 20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        // Runs everything already due without moving the clock any further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void png(File file) throws Exception {
        View root = front().getWindow().getDecorView();
        // The bitmap is at least 1x1, because a screen not yet laid out has zero size and
        // createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = Screens.dialog(Dialog.class);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            // A dialog is drawn centred over the screen, with the screen dimmed under it by
            // semi-transparent black.
            canvas.drawColor(0x99000000);
            canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("screen written to " + file.getAbsolutePath());
    }

    /** The user presses and releases a key (VOLUME_DOWN, BACK, ...). */
    private void key(String name) {
        // The KEYCODE_ prefix is added to the name, so "key BACK" becomes KEYCODE_BACK.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Places a photo in the app's files: WxH, red top and blue bottom once turned upright by its EXIF degrees. */
    private void image(String name, String size, int degrees) throws Exception {
        // The size must have the form WxH, for example 400x300.
        String[] wh = size.split("x");
        File file = placeImage(new File(app.getFilesDir(), name), Integer.parseInt(wh[0]), Integer.parseInt(wh[1]), degrees);
        print("image placed: " + file.getAbsolutePath());
    }

    // The stored pixels are drawn so that turning them by the EXIF degrees puts red on top. For 90
    // the red half is on the left, because a quarter turn clockwise brings the left edge to the
    // top; for 270 it is on the right.
    public static File placeImage(File file, int width, int height, int degrees) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        if (degrees == 90) canvas.drawRect(0, 0, width / 2f, height, red);
        else if (degrees == 270) canvas.drawRect(width / 2f, 0, width, height, red);
        else if (degrees == 180) canvas.drawRect(0, height / 2f, width, height, red);
        else canvas.drawRect(0, 0, width, height / 2f, red);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The orientation is written into the saved JPEG's EXIF, and any degrees other than 90,
        // 180 or 270 are written as normal.
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(degrees == 90 ? ExifInterface.ORIENTATION_ROTATE_90
                : degrees == 180 ? ExifInterface.ORIENTATION_ROTATE_180 : degrees == 270 ? ExifInterface.ORIENTATION_ROTATE_270
                : ExifInterface.ORIENTATION_NORMAL));
        exif.saveAttributes();
        return file;
    }

    private static String className(String name) {
        // A leading '.' is expanded with the app's package prefix; any other name is used as a
        // full class name.
        return name.startsWith(".") ? "com.dorvenor.hairfitapp" + name : name;
    }

    // Each word is split at its first '=', so a=b=c gives key a and value b=c. A word without '='
    // throws, and a repeated key keeps its first position but takes the last value.
    private static Map<String, String> pairs(String[] args, int from) {
        Map<String, String> pairs = new LinkedHashMap<>();
        for (int i = from; i < args.length; i++) {
            int eq = args[i].indexOf('=');
            pairs.put(args[i].substring(0, eq), args[i].substring(eq + 1));
        }
        return pairs;
    }

    private static void put(Intent intent, String key, String value) {
        // Only exact true and false become booleans; numbers stay strings.
        if (value.equals("true") || value.equals("false")) intent.putExtra(key, Boolean.parseBoolean(value));
        else intent.putExtra(key, value);
    }

    static String describe(Intent intent) {
        // Names the component when there is one, otherwise the action, or "null" if there is none.
        // Nested Intent extras are described in brackets, and string arrays are listed.
        StringBuilder text = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
        if (intent.getData() != null) text.append(" ").append(intent.getData());
        if (intent.getType() != null) text.append(" type ").append(intent.getType());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                text.append(" ").append(key).append("=")
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                                : value instanceof String[] ? Arrays.toString((String[]) value) : value);
            }
        }
        return text.toString();
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
