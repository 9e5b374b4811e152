/*
 * Exercises MediaImageActivity, the screen that takes or picks a photo, leaves it as tempImage.jpg
 * in the files directory, and then finishes with RESULT_OK. The camera path runs through the
 * permission screen, CameraFragment and ImageFilterFragment. The gallery path runs through an
 * ACTION_PICK result whose URI is served by MediaStoreProvider. Work runs on other threads, so the
 * tests run the main looper and poll with until().
 */
package com.dorvenor.hairfitapp.activity.media;

import testing.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import launcher.Launcher;
import launcher.MediaStoreProvider;

import app.camera.CameraFragment;
import app.camera.ImageFilterFragment;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.permission.PermissionActivity;
import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;
import permission.PermissionType;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaImageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main thread, and the app's other threads with it, until the check holds. */
    public static void until(java.util.function.BooleanSupplier check) throws InterruptedException {
        // Each round checks first, then idles the main looper and sleeps 10 ms. After 200 rounds,
        // about two seconds, it returns without failing and leaves the caller's assertions to
        // decide.
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Before
    public void setUp() {
        // Screens.cameras() runs first, and the media provider is registered under MediaStore's
        // media authority so that gallery URIs resolve.
        Screens.cameras();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    private static void click(Activity activity, int id) {
        // Idling the main looper after the click runs whatever the click posted, such as a
        // fragment change.
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cameraAsksPermissionCapturesAndAppliesTheFilterStep() throws Exception {
        Intent intent = new Intent(app, MediaImageActivity.class).putExtra("TypeMedia", "camera");
        MediaImageActivity activity = Robolectric.buildActivity(MediaImageActivity.class, intent).setup().get();
        // Without the camera permission the screen first asks PermissionActivity; granting it and
        // returning RESULT_OK brings up CameraFragment.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(PermissionType.camera, asked.intent.getParcelableExtra("PermissionType"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("CameraFragment"));

        // The volume-down key captures like the shutter button and opens the filter step; back
        // returns to the camera.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ImageFilterFragment"));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof CameraFragment);

        click(activity, R.id.btn_capture);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof ImageFilterFragment);
        File target = new File(app.getFilesDir(), "tempImage.jpg");
        assertTrue(target.mkdir()); // a folder in the photo's place: the save fails, the step stays
        click(activity, R.id.btn_save);
        // Waits until the latest dialog closes, then checks that the failed save kept the screen
        // open.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(target.delete());
        click(activity, R.id.btn_save); // saved the second time
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), "tempImage.jpg").getPath());
        assertNotNull(saved);
    }

    @Test
    public void galleryPickIsScaledTurnedUprightAndAFailureOffersRetry() throws Exception {
        // All permissions are granted up front, so the gallery path skips the permission screen
        // and starts ACTION_PICK directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, MediaImageActivity.class).putExtra("TypeMedia", "gallery");
        MediaImageActivity activity = Robolectric.buildActivity(MediaImageActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File broken = new File(app.getFilesDir(), "broken.jpg");
        // Three bytes that are no image: the pick fails and a single-button popup appears, and its
        // confirm button starts a new pick.
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.add(broken)));
        SingleButtonPopupDialog popup = (SingleButtonPopupDialog) ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.txt_confirm).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File photo = Launcher.placeImage(new File(app.getFilesDir(), "photo.jpg"), 3000, 1000, 90);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.add(photo)));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // The stored copy must come out less than 3000 px high and more than twice as tall as it
        // is wide.
        BitmapFactory.decodeFile(new File(app.getFilesDir(), "tempImageFile.jpg").getPath(), bounds);
        assertTrue(bounds.outHeight < 3000 && bounds.outWidth * 2 < bounds.outHeight);
        shadowOf(Looper.getMainLooper()).idle();
        click(activity, R.id.btn_save);
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), "tempImage.jpg").getPath());
        // Samples the middle column at one fifth and at four fifths of the height: red above and
        // blue below means the saved picture is upright.
        int top = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 5);
        int bottom = saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 4 / 5);
        assertTrue("red on top, blue below: upright", Color.red(top) > 200 && Color.blue(bottom) > 200 && Color.blue(top) < 50);
    }
}
