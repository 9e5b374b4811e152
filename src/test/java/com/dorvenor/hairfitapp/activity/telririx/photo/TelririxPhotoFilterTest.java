/*
 * Runs the filter fragment on painted photos and reads what it shows. photo() draws a light
 * background and, for each shift, a face of grey ovals in its own 400-wide column, with optional
 * dark bangs and shoulder hair. check() saves that image as the temp image, hosts a fresh fragment
 * in a plain FragmentActivity with the gallery media type, and records each callback. Tests then
 * read the result texts and the visibility of the apply button. The apply test polls until a
 * callback arrives and decodes the saved file.
 */
package com.dorvenor.hairfitapp.activity.telririx.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.pelsanex.manager.FileManager;
import callback.StepResultCallback;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.type.TypeMedia;
import testing.App;

/**
 * The check step on drawn photos: a plain face (grey shapes that OpenCV's face cascade takes for
 * one), none, two, a turned one, and hair (dark) over the forehead and on the shoulders.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TelririxPhotoFilterTest {
    /**
     * Collects true or false from onResult and "retry" from onRetry. It is never cleared, but
     * JUnit builds a new instance for each test.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Replaced by every check() call, so shown() and visible() always read the latest host.
     */
    private FragmentActivity host;

    @Before
    public void restart() throws Exception {
        App.restart();
    }

    /** A 400x600 picture (times scale) with faces drawn at these x offsets of their features. */
    private static Bitmap photo(float scale, boolean bangs, boolean longHair, int... featureShifts) {
        // The width is 400·scale for each face, with at least one column, so an empty shift list
        // still gives a 400x600 face-free image; scale 3 with one face gives 1200x1800.
        Bitmap bitmap = Bitmap.createBitmap((int) (400 * scale * Math.max(1, featureShifts.length)), (int) (600 * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 230, 230));
        // Scaling the canvas keeps every coordinate below in 400x600 units whatever the output
        // size.
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int shift : featureShifts) {
            oval(canvas, paint, 200, 200, 110, 145, 170);
            // Each row is x, y, x radius, y radius and grey level, drawn as two pairs of ovals on
            // either side of x 200 and one oval at each of 235 and 285.
            int[][] features = {{155, 170, 22, 12, 40}, {245, 170, 22, 12, 40}, {155, 145, 30, 7, 70}, {245, 145, 30, 7, 70},
                    {200, 235, 14, 10, 120}, {200, 285, 38, 11, 60}};
            // The shift moves only these feature ovals, not the head oval at 200,200; a shift of
            // 60 pushes them off centre, which is the turned-face case.
            for (int[] f : features) oval(canvas, paint, f[0] + shift, f[1], f[2], f[3], f[4]);
            // Set after the features, so both hair rectangles come out near black.
            paint.setColor(Color.rgb(30, 30, 30));
            if (bangs) canvas.drawRect(110, 50, 290, 110, paint);
            if (longHair) {
                canvas.drawRect(0, 380, 60, 600, paint);
                canvas.drawRect(340, 380, 400, 600, paint);
            }
            // Moves 400 units right, which scale turns into one full column, for the next face.
            canvas.translate(400, 0);
        }
        return bitmap;
    }

    private static void oval(Canvas canvas, Paint paint, int x, int y, int rx, int ry, int grey) {
        paint.setColor(Color.rgb(grey, grey, grey));
        canvas.drawOval(new RectF(x - rx, y - ry, x + rx, y + ry), paint);
    }

    private TelririxPhotoFilterFragment check(Bitmap photo) throws Exception {
        try (FileOutputStream out = new FileOutputStream(FileManager.PathProvider.getTempImageFilePath(
                org.robolectric.RuntimeEnvironment.getApplication()))) {
            // PNG at quality 100 is lossless, so the fragment sees exactly the painted pixels.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TelririxPhotoFilterFragment fragment = new TelririxPhotoFilterFragment();
        Bundle args = new Bundle();
        // The argument key is the simple class name of TypeMedia.
        args.putString(TypeMedia.class.getSimpleName(), TypeMedia.GALLERY.getValue());
        fragment.setArguments(args);
        fragment.setResultListener(new StepResultCallback<Boolean>() {
            @Override public void onResult(Boolean ok) { results.add(ok); }
            @Override public void onRetry() { results.add("retry"); }
        });
        // commitNow makes the fragment's views exist by the time check() returns, so the texts can
        // be read right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private String shown(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    private boolean visible(int id) {
        return host.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void faceErrorsHideApply() throws Exception {
        // No shifts means no face, two zero shifts mean two faces, and a shift of 60 means a
        // turned face; each case must hide tv_apply.
        check(photo(1, false, false));
        assertEquals("얼굴을 인식하지 못하였습니다.", shown(R.id.tv_result_toast));
        assertTrue(!visible(R.id.tv_apply));

        check(photo(1, false, false, 0, 0));
        assertEquals("사진에 한 명의 얼굴만 나와야 합니다.", shown(R.id.tv_result_toast));
        assertTrue(!visible(R.id.tv_apply));

        check(photo(1, false, false, 60));
        assertEquals("정면 사진으로 다시 찍어주세요.", shown(R.id.tv_result_description_1));
        assertTrue(!visible(R.id.tv_apply));
    }

    @Test
    public void hairWarningsKeepApplyAndApplySavesTheNarrowedPhoto() throws Exception {
        check(photo(1, true, false, 0));
        assertEquals("앞머리를 눈썹 위로 넘겨주세요.", shown(R.id.tv_result_description_2));
        assertEquals("뒷머리 조건 충족되었습니다.", shown(R.id.tv_result_description_3));

        // Scale 3 makes the image 1200x1800, larger than the saved size checked below.
        check(photo(3, false, true, 0));
        assertEquals("앞머리 조건 충족되었습니다.", shown(R.id.tv_result_description_2));
        assertEquals("뒷머리를 어깨 뒤로 넘겨주세요.", shown(R.id.tv_result_description_3));
        assertTrue(visible(R.id.tv_apply));

        host.findViewById(R.id.tv_apply).performClick();
        // Polls for up to 100 × 50 ms, five seconds, idling the main looper each round so a
        // callback posted from other work can run.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(true), results);
        Bitmap saved = BitmapFactory.decodeFile(FileManager.PathProvider.getTempImagePath(host));
        // 1200x1800 is saved as 1024x1536: the width drops to 1024 and the 2:3 aspect is kept.
        assertEquals(1024, saved.getWidth());
        assertEquals(1536, saved.getHeight());
    }
}
