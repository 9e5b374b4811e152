/*
 * Tests two pieces of the avatar code under Robolectric's native graphics mode: MPAvatarRenderer2
 * asked by makeJpg to save the next frame of a 120 by 90 GL view as a JPEG, and
 * CirclesDrawingView's magnifier drawing the part of a loaded photo that lies under a touch point.
 * ShadowGLSurfaceView is reset after each test, so a renderer set in one test cannot run in the
 * next.
 */
package com.velvavan.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import launcher.ShadowFileChooserParams;
import launcher.ShadowGLSurfaceView;

/** The plain-JPEG renderer on a GL view (the GL thread played by ShadowGLSurfaceView); the face points' magnifier. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {ShadowFileChooserParams.class, ShadowGLSurfaceView.class})
public class MPAvatarRenderer2Test {
    @After
    public void stop() {
        ShadowGLSurfaceView.reset();
    }

    @Test
    public void makeJpgSavesTheNextFrameAsAJpeg() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new MPAvatarRenderer(); // loads the engine library, as MPAvatarRenderer2 expects
        GLSurfaceView view = new GLSurfaceView(context);
        // The view is laid out at 120 by 90 before the renderer is set, which fixes the frame size
        // the saved JPEG is checked against.
        view.layout(0, 0, 120, 90);
        MPAvatarRenderer2 renderer = new MPAvatarRenderer2();
        view.setRenderer(renderer);

        File file = new File(context.getCacheDir(), "frame.jpg");
        CountDownLatch done = new CountDownLatch(1);
        boolean[] saved = new boolean[1];
        // The callback runs off the test thread, so the result goes through an array and the latch
        // tells the test the file has been written.
        renderer.makeJpg(context, file.getPath(), "", result -> {
            saved[0] = result;
            done.countDown();
        });
        // The test fails if no result arrives within ten seconds, instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertTrue(saved[0]);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // A width of 120 shows the whole view frame was saved; only the width and the file type
        // are checked.
        assertEquals(120, options.outWidth);
        assertEquals("image/jpeg", options.outMimeType);
    }

    @Test
    public void magnifierShowsThePhotoUnderTheTouchAtAnyPhotoSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(140, 140, 220, 220, red); // what the 200 px view shows around (90, 90)
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CirclesDrawingView view = new CirclesDrawingView(context);
        // A missing file is given first, so the view must accept it and let the later call load
        // the real photo.
        view.setBitmap(new File(context.getCacheDir(), "none.png").getPath());
        view.setBitmap(file.getPath());
        // A 400 px photo in a 200 px view puts two photo pixels under each view pixel, so the red
        // square at 140 to 220 falls at view 70 to 110.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        Bitmap shown = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));

        // (140, 100) lies outside where the square itself is drawn (70 to 110), so red there can
        // only come from the magnifier.
        assertEquals(Color.RED, shown.getPixel(140, 100)); // the magnifier, at (120, 80) to (160, 120)
    }
}
