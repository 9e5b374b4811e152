/*
 * Exercises the share activity against a local Backend. start() restarts the app, starts the
 * backend and points ApiClient at its url through a system property. It then sets
 * AppGlobals.appContext, registers the media provider and grants the media read permissions.
 * stop() clears the property and then stops the backend. openOnACapture() writes a white capture
 * to the temp share path before building the screen. One test loads the CDN config and a hair,
 * then saves, checks watermark pixels and shares. The other tears the screen down during a save
 * and waits for the progress dialog to go.
 */
package com.dorvenor.hairfitapp.activity.telririx.share;

import static testing.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import app.context.AppGlobals;
import app.hairstyle.StyleHairManager;
import app.pelsanex.manager.ConfigManager;
import app.pelsanex.manager.FileManager;
import app.util2.ApiClient;
import backend.Backend;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.popup.PopupProgress;
import launcher.MediaStoreProvider;
import testing.App;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelririxShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Backend backend;

    @Before
    public void start() throws Exception {
        App.restart();
        backend = Backend.start();
        // Set before any request, so every ApiClient call in the test reaches this backend.
        System.setProperty(ApiClient.SERVER_PROPERTY, backend.url());
        AppGlobals.appContext = app;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
    }

    @After
    public void stop() {
        // Cleared so that later tests in the same JVM do not pick up the address of a stopped
        // backend.
        System.clearProperty(ApiClient.SERVER_PROPERTY);
        backend.stop();
    }

    /** The share screen as the style room opens it, on a white capture. */
    private ActivityController<TelririxShareActivity> openOnACapture() throws Exception {
        // A plain white capture makes any watermark pixel stand out from the background.
        Bitmap capture = Bitmap.createBitmap(400, 700, Bitmap.Config.ARGB_8888);
        capture.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(FileManager.PathProvider.getTempShareImagePath(app))) {
            capture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Robolectric.buildActivity(TelririxShareActivity.class).setup();
    }

    /** Hair 101 is a new-year hair in the CDN config: its watermark goes on top, the plain one below. */
    @Test
    public void saveWatermarksIntoPicturesAndShareSendsTheImage() throws Exception {
        AtomicReference<Object> loaded = new AtomicReference<>();
        // The config load must finish before the hair download, so each step waits on its callback
        // value with waitFor.
        ConfigManager.getInstance().loadCdnData(app, loaded::set);
        waitFor(() -> loaded.get() != null);
        AtomicReference<Boolean> chosen = new AtomicReference<>();
        StyleHairManager.getInstance().downloadHairById(101, chosen::set);
        waitFor(() -> chosen.get() != null);

        TelririxShareActivity activity = openOnACapture().get();
        // After setup the temp capture is already gone, so the activity has consumed it by then.
        assertTrue(!new File(FileManager.PathProvider.getTempShareImagePath(app)).exists());

        activity.findViewById(R.id.tv_save).performClick();
        waitFor(() -> "이미지가 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // The newest entry in MediaStoreProvider.saved is the file this save produced.
        File saved = MediaStoreProvider.saved.get(MediaStoreProvider.saved.size() - 1);
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // OR-ing with 0xFF000000 forces full alpha, so only RGB is compared; this samples 40 px in
        // from the bottom-right corner and below checks 40 px down at the top centre.
        assertEquals(Color.rgb(0x7B, 0x4D, 0xFF), image.getPixel(image.getWidth() - 40, image.getHeight() - 40) | 0xFF000000);
        assertEquals(Color.rgb(0xE5, 0x39, 0x35), image.getPixel(image.getWidth() / 2, 40) | 0xFF000000);

        activity.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT, and the image Uri is its
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("pelsanexCapture.jpg", stream.getLastPathSegment());
    }

    @Test
    public void leavingBeforeTheImageIsWrittenClosesQuietly() throws Exception {
        ActivityController<TelririxShareActivity> screen = openOnACapture();
        screen.get().findViewById(R.id.tv_save).performClick();
        // The screen is destroyed while the save may still be running; the test passes once no
        // PopupProgress dialog remains.
        screen.pause().stop().destroy();
        waitFor(() -> dialog(PopupProgress.class) == null);
    }
}
