/*
 * Drives the photo activity under Robolectric from both of its sources and checks that each ends
 * on the filter fragment with the picture in tempImageFile.jpg. The camera flow first starts
 * PermissionActivity for a result. Only after that result arrives does the camera fragment show,
 * along with the effect list, the intensity seek bar and the rotate button, and a volume-down key
 * then captures. The gallery flow starts an ACTION_PICK that the registered MediaStoreProvider
 * answers, and the copy it writes must come out upright. setUp runs before every test, ahead of
 * any activity build.
 */
package com.dorvenor.hairfitapp.activity.telririx.photo;

import testing.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import app.circles.LandmarkEditView;
import app.telririx.TelririxPhotoCameraFragment;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.media.MediaImageActivityTest;
import com.dorvenor.hairfitapp.activity.permission.PermissionActivity;
import launcher.Launcher;
import launcher.MediaStoreProvider;
import permission.PermissionType;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelririxPhotoActivityTest {
    /**
     * Shared by every test for the files directory and for permission grants on the shadow
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Screens.cameras();
        // Registers the provider under the "media" authority, which both flows depend on: the
        // gallery test builds its picked Uri from it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    @Test
    public void cameraAsksPermissionCapturesByVolumeKeyAndOpensTheCheck() throws Exception {
        Intent intent = new Intent(app, TelririxPhotoActivity.class).putExtra("TypeMedia", "camera");
        TelririxPhotoActivity activity = Robolectric.buildActivity(TelririxPhotoActivity.class, intent).setup().get();
        // The first activity started for a result must be the permission screen, carrying the
        // camera PermissionType extra.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(PermissionType.camera, asked.intent.getParcelableExtra("PermissionType"));
        // The grant comes before the OK result is delivered, so anything the activity checks on
        // that result already sees the camera permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // Idling the main looper runs the work posted by the result, including the fragment
        // transaction that puts the camera into frame_layout.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment camera = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(camera instanceof TelririxPhotoCameraFragment);

        RecyclerView effects = activity.findViewById(R.id.recycler_view);
        // A view holder exists at position 1 only because setup() already laid out the list.
        effects.findViewHolderForAdapterPosition(1).itemView.performClick(); // beauty starts at 25
        SeekBar intensity = activity.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, intensity.getVisibility());
        assertEquals(25, intensity.getProgress());
        // Private fields are read by reflection, so renaming cameraCtrl or cameraId fails at run
        // time, not at compile time.
        Object controller = ReflectionHelpers.getField(camera, "cameraCtrl");
        assertEquals(1, (int) ReflectionHelpers.getField(controller, "cameraId")); // front
        activity.findViewById(R.id.btn_rotate).performClick();
        // One press of rotate must move cameraId from the front value 1 to 0.
        assertEquals(0, (int) ReflectionHelpers.getField(controller, "cameraId"));

        // onKeyDown is called directly, so the key never passes through view dispatch.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        shadowOf(Looper.getMainLooper()).idle();
        // The capture lands in the files directory under this fixed name, which the filter step
        // then reads.
        assertTrue(new File(app.getFilesDir(), "tempImageFile.jpg").exists());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof TelririxPhotoFilterFragment);
    }

    @Test
    public void galleryPickIsTurnedUprightForTheCheck() throws Exception {
        // Every permission the gallery flow needs is granted before the build, so the first
        // activity started for a result is the picker and not PermissionActivity.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        Intent intent = new Intent(app, TelririxPhotoActivity.class).putExtra("TypeMedia", "gallery");
        TelririxPhotoActivity activity = Robolectric.buildActivity(TelririxPhotoActivity.class, intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // Writes the source image that the picker will return; what the test requires is that the
        // decoded temp copy shows red above blue.
        File photo = Launcher.placeImage(new File(app.getFilesDir(), "photo.jpg"), 600, 200, 90);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.add(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap upright = BitmapFactory.decodeFile(new File(app.getFilesDir(), "tempImageFile.jpg").getPath());
        // Samples the centre column at one fifth and four fifths of the height; for a
        // 600-pixel-tall result these are rows 120 and 480.
        int top = upright.getPixel(upright.getWidth() / 2, upright.getHeight() / 5);
        int bottom = upright.getPixel(upright.getWidth() / 2, upright.getHeight() * 4 / 5);
        // The loose 200 and 50 limits allow for colour drift from JPEG compression.
        assertTrue("red on top, blue below", Color.red(top) > 200 && Color.blue(bottom) > 200 && Color.blue(top) < 50);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof TelririxPhotoFilterFragment);
    }

    @Test
    public void pointsEditorTakesAPathThatDoesNotDecode() {
        // There is no assertion; the test passes as long as setBitmap returns without throwing for
        // a path where no file exists.
        new LandmarkEditView(app).setBitmap(new File(app.getFilesDir(), "none.jpg").getPath());
    }
}
