/*
 * Runs the camera fragment in a Robolectric activity fed one flat preview frame, presses the real
 * capture button and reads the saved photo's centre pixel, to check that a filter and its seek-bar
 * intensity reach the photo and that each two-stage tip alternates its stage per capture. It also
 * feeds made-up faces to the tracker to check each prompt, and draws the capture flash once.
 */
package app.camera;

import testing.Screens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.graphics.PointF;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import app.effect.render.EffectRenderer;
import app.filter.FilterCatalog;
import app.tips.ExtraEffect;
import callback.StepResultCallback;
import com.dorvenor.camera.detector.FaceTrackerFactory;
import com.dorvenor.camera.detector.GraphicOverlay;
import com.dorvenor.camera.ui.CaptureAnimation;
import com.dorvenor.hairfitapp.R;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.dorvenor.hairfitapp.activity.media.MediaImageActivityTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraEffectsTest {
    private AppCompatActivity host;
    private CameraFragment fragment;
    private int captures;

    private void openCamera() {
        Screens.cameras();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(R.style.AppTheme);
        fragment = new CameraFragment();
        fragment.setResultCallback(new StepResultCallback<Boolean>() {
            public void onResult(Boolean value) {
                captures++;
            }

            public void onRetry() {
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // the camera shows a mid-grey preview frame (NV21, 640x480)
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "cameraController"), "camera");
        // NV21 holds width times height luma bytes plus half as many chroma bytes: 640*480*3/2 =
        // 460800.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Captures through the capture button and gives the centre pixel of the photo written. */
    private int capture() {
        // captures counts onResult calls from the callback set in openCamera, so the check proves
        // exactly one capture completed once the looper idled.
        int before = captures;
        host.findViewById(R.id.btn_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, captures);
        Bitmap photo = BitmapFactory.decodeFile(host.getFilesDir() + "/tempImageFile.jpg");
        return photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
    }

    @Test
    public void chosenEffectAndIntensityReachTheCaptureAndTipsRunTheirStages() {
        openCamera();
        int plain = capture();
        RecyclerView list = host.findViewById(R.id.recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // brightness
        SeekBar seekBar = host.findViewById(R.id.seekbar);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Full progress must raise the centre's green channel by more than 60 out of 255 over the
        // plain photo.
        seekBar.setProgress(100);
        int bright = capture();
        assertTrue(Color.green(bright) > Color.green(plain) + 60);

        // Each pair names the channel that must be stronger in the first capture, then the one
        // that must be stronger in the second.
        int[][] tipColours = {{Color.RED, Color.GREEN}, {Color.RED, Color.BLUE}}; // two people switch, clone face
        for (int tip = 0; tip < 2; tip++) {
            // The private applyFilterItem is called by name with catalogue items 1 and 2, skipping
            // item 0.
            ReflectionHelpers.callInstanceMethod(fragment, "applyFilterItem",
                    ReflectionHelpers.ClassParameter.from(FilterCatalog.FilterItem.class, FilterCatalog.items.get(tip + 1)));
            EffectRenderer renderer = ReflectionHelpers.getField(fragment, "effectRenderer");
            // Entry 1 of the current effect's stages is the tip's stage counter: 0 before, 1 after
            // one capture, back to 0 after the second.
            ExtraEffect stage = (ExtraEffect) renderer.getEffect().getStages().get(1);
            assertEquals(0, stage.getStage());
            int first = capture();
            assertEquals(1, stage.getStage());
            int second = capture();
            assertEquals(0, stage.getStage());
            assertTrue(channel(first, tipColours[tip][0]) > channel(second, tipColours[tip][0]));
            assertTrue(channel(second, tipColours[tip][1]) > channel(first, tipColours[tip][1]));
        }
    }

    private static int channel(int pixel, int colour) {
        return colour == Color.RED ? Color.red(pixel) : colour == Color.GREEN ? Color.green(pixel) : Color.blue(pixel);
    }

    @Test
    public void faceTooCloseTooFarTurnedOrMissingGivesItsPrompt() throws Exception {
        openCamera();
        GraphicOverlay overlay = host.findViewById(R.id.graphic_overlay);
        TextView alarm = host.findViewById(R.id.tv_alarm);
        // Dividing the overlay width by its scale factor gives the image width, so the face widths
        // below are fractions of the camera image.
        float imageWidth = overlay.getWidth() / overlay.getWidthScaleFactor();
        Tracker<Face> tracker = new FaceTrackerFactory(overlay).create(face(imageWidth * 0.5f, 0, 0));
        Detector.Detections<Face> detections = new Detector.Detections<>(new SparseArray<>());
        // Each case is width fraction, Y angle, Z angle and the prompt expected: 0.8 and 0.2 test
        // the two size limits, and 20 degrees of Y or of Z each has its own prompt.
        String[][] cases = {{"0.8", "0", "0", "조금 멀리 찍어주세요"}, {"0.2", "0", "0", "조금 가까이 찍어주세요"},
                {"0.5", "20", "0", "얼굴을 정면으로 봐주세요"}, {"0.5", "0", "20", "정면을 똑바로 봐주세요"}};
        for (String[] c : cases) {
            tracker.onUpdate(detections, face(imageWidth * Float.parseFloat(c[0]), Float.parseFloat(c[1]), Float.parseFloat(c[2])));
            // The prompt may change after onUpdate returns, so the text is waited for before the
            // checks.
            MediaImageActivityTest.until(() -> alarm.getText().toString().equals(c[3]));
            assertEquals(c[3], alarm.getText().toString());
            assertEquals(View.VISIBLE, alarm.getVisibility());
        }
        // Losing the face gives its own prompt; a half-width face facing forward afterwards must
        // hide the prompt.
        tracker.onMissing(detections);
        MediaImageActivityTest.until(() -> alarm.getText().toString().equals("정면을 봐주세요"));
        assertEquals("정면을 봐주세요", alarm.getText().toString());
        tracker.onUpdate(detections, face(imageWidth * 0.5f, 0, 0));
        MediaImageActivityTest.until(() -> alarm.getVisibility() == View.GONE);
        assertEquals(View.GONE, alarm.getVisibility());

        // Drawing the tracker's private graphic on a blank overlay-sized bitmap must change some
        // pixel, so the last face still has a box.
        Bitmap drawn = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        ((GraphicOverlay.Graphic) ReflectionHelpers.getField(tracker, "graphic")).draw(new Canvas(drawn));
        assertTrue("the tracked face's box", !drawn.sameAs(Bitmap.createBitmap(drawn.getWidth(), drawn.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void captureFlashFirstShowsItsPicture() {
        // Built with a null second argument and resized to 100 by 100; right after start the
        // centre pixel must be white at alpha 200.
        CaptureAnimation flash = new CaptureAnimation(RuntimeEnvironment.getApplication(), null).resize(100, 100);
        flash.start();
        Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        flash.draw(new Canvas(drawn));
        assertEquals(Color.argb(200, 255, 255, 255), drawn.getPixel(50, 50)); // capture_animation.png
    }

    /**
     * width serves as both width and height at the origin; eulerY and eulerZ go in as given, with
     * an empty list.
     */
    private static Face face(float width, float eulerY, float eulerZ) {
        return new Face(new PointF(0, 0), width, width, eulerY, eulerZ, new ArrayList<>());
    }
}
