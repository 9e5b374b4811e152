/*
 * Runs the face pipeline on a drawn 400 by 600 photo. FaceLandmarks.detectFaces fills shared
 * singleton state (the listener's face list and the face points) that FaceRegionProcessor and
 * MaskProcessor then read, so detectFaces must run before applyMakeup in each test. The other
 * tests cover the clamped saturation and value adjustment, person segmentation, and how
 * UrlToBitmapTask keeps or skips files in the app's "telririx" directory.
 */
package app.zalletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.mlkit.vision.face.Face;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The face pieces on a drawn photo with a face (grey shapes that OpenCV's face cascade takes for
 * one, as in TelririxPhotoFilterTest), with a dark spot on the forehead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacePiecesTest {
    /**
     * Grey level of the face oval. The makeup test expects the forehead layer to come back within
     * 12 of it.
     */
    private static final int SKIN = 170;

    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 230, 230));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The face oval is centred at (200, 200) and spans x 90 to 310 and y 55 to 345.
        oval(canvas, paint, 200, 200, 110, 145, SKIN);
        // Each row gives centre x, centre y, x radius, y radius and grey level: eyes, brows (x 125
        // to 185 on the left, y 138 to 152), nose, mouth, and last the dark forehead spot at (200,
        // 100) with grey 20.
        int[][] features = {{155, 170, 22, 12, 40}, {245, 170, 22, 12, 40}, {155, 145, 30, 7, 70}, {245, 145, 30, 7, 70},
                {200, 235, 14, 10, 120}, {200, 285, 38, 11, 60}, {200, 100, 8, 8, 20}};
        for (int[] f : features) oval(canvas, paint, f[0], f[1], f[2], f[3], f[4]);
        return bitmap;
    }

    private static void oval(Canvas canvas, Paint paint, int x, int y, int rx, int ry, int grey) {
        paint.setColor(Color.rgb(grey, grey, grey));
        canvas.drawOval(new RectF(x - rx, y - ry, x + rx, y + ry), paint);
    }

    @Test
    public void landmarksFindTheFacePointsAndTakeAnEditedOutline() throws Exception {
        List<List<? extends Face>> heard = new ArrayList<>();
        FaceLandmarks.setFaceListener(heard::add);
        FaceLandmarks.INSTANCE.detectFaces(photo());

        assertEquals(1, heard.size());
        Face face = heard.get(0).get(0);
        List<PointF> points = FaceLandmarks.INSTANCE.getAllFacePoints();
        // Every point must fall in a box a little wider than the face oval (x 80 to 320, y 40 to
        // 360), so no point lands in the background.
        for (PointF p : points) assertTrue(p.toString(), p.x > 80 && p.x < 320 && p.y > 40 && p.y < 360);
        PointF chin = FaceLandmarks.INSTANCE.getChinCenter(face);
        assertTrue(chin.y > face.getBoundingBox().centerY());

        List<PointF> edited = new ArrayList<>();
        // Each outline point moves 10 pixels down. setFacePoints must replace the stored points,
        // so getAllFacePoints returns the edited value at index 18, which also requires an outline
        // of at least 19 points.
        for (PointF p : FaceLandmarks.INSTANCE.getFaceOutline(face)) edited.add(new PointF(p.x, p.y + 10));
        FaceLandmarks.INSTANCE.setFacePoints(edited);
        assertEquals(edited.get(18).y, FaceLandmarks.INSTANCE.getAllFacePoints().get(18).y, 0);
    }

    @Test
    public void makeupCoversTheForeheadWithTheCheeksSkin() throws Exception {
        Bitmap photo = photo();
        FaceLandmarks.INSTANCE.detectFaces(photo);
        // With ForeheadMaskMode.Upper and FaceRegion.Cheek, the returned layer should paint skin
        // taken from the cheeks over the forehead.
        Pair<Bitmap, RectF> made = new FaceRegionProcessor(photo).applyMakeup(0.5f, ForeheadMaskMode.Upper, FaceRegion.Cheek, true);
        Bitmap layer = made.getFirst();

        assertSame(layer, MaskProcessor.INSTANCE.getMaskBitmap());
        // The input photo still holds the spot (grey 20) at (200, 100), so applyMakeup draws on a
        // separate layer and leaves its input unchanged.
        assertEquals(Color.rgb(20, 20, 20), photo.getPixel(200, 100));
        // At the spot the layer is opaque and near skin grey (170 give or take 12), so the spot is
        // covered. The corner at (20, 20), outside the face, stays fully transparent.
        assertEquals(SKIN, Color.red(layer.getPixel(200, 100)), 12);
        assertEquals(255, Color.alpha(layer.getPixel(200, 100)));
        assertEquals(0, Color.alpha(layer.getPixel(20, 20)));
    }

    @Test
    public void fullMakeupDrawsTheBrowsInTheTintsColour() {
        Bitmap photo = photo();
        FaceLandmarks.INSTANCE.detectFaces(photo);
        FaceRegionProcessor processor = new FaceRegionProcessor(photo);
        // The brow is a 60 by 12 grey ramp, and the tint is a 10 by 10 patch whose red (110 to
        // 146) always exceeds its blue (30). The check at (155, 145), the centre of the left brow,
        // passes only if the brow pixels take the tint's hue rather than staying grey.
        Bitmap brow = Bitmap.createBitmap(60, 12, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 12; y++) brow.setPixel(x, y, Color.rgb(30 + x, 30 + x, 30 + x));
        Bitmap tint = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) tint.setPixel(x, y, Color.rgb(110 + 4 * x, 60 + 2 * y, 30));
        processor.setEyebrowImage(brow);
        processor.setTintImage(tint);
        Bitmap layer = processor.applyMakeup(0f, ForeheadMaskMode.All, FaceRegion.Eye, false).getFirst();

        int pixel = layer.getPixel(155, 145);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > Color.blue(pixel) + 40);
    }

    @Test
    public void raisedValueStaysAtFull() {
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        pixel.setPixel(0, 0, Color.rgb(250, 100, 100));
        // Raising the value by 1.5 on a pixel whose red is already 250 must leave red at 255, not
        // overflow past it or wrap around.
        assertEquals(255, Color.red(ColorAdjuster.Companion.adjustSaturationValue(pixel, 1f, 1.5f).getPixel(0, 0)));
    }

    @Test
    public void segmentationMasksThePerson() throws Exception {
        List<Bitmap> masks = new ArrayList<>();
        SegmentationHelper helper = new SegmentationHelper();
        helper.setListener(masks::add);
        helper.segment(photo());

        Bitmap mask = masks.get(0);
        // Inside the face oval the mask is mostly opaque (alpha above 170), while the corner at
        // (5, 5) in the background is fully transparent.
        assertTrue(Color.alpha(mask.getPixel(200, 200)) > 170);
        assertEquals(0, Color.alpha(mask.getPixel(5, 5)));
    }

    @Test
    public void urlTaskLoadsAPictureAndKeepsItsFile() throws Exception {
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "hair_01.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        UrlToBitmapTask task = new UrlToBitmapTask(RuntimeEnvironment.getApplication());
        // The "?d=1" query checks that the kept file is named from the path alone, hair_01.png,
        // without the query.
        task.url = new URL(source.toURI().toURL() + "?d=1");
        // execute().get() blocks until the background load finishes and returns the decoded
        // bitmap, whose width of 400 matches the source.
        Bitmap bitmap = task.execute().get();

        assertEquals(400, bitmap.getWidth());
        assertTrue(new File(RuntimeEnvironment.getApplication().getDir("telririx", 0), "hair_01.png").exists());
    }

    @Test
    public void urlTaskKeepsNoFileOfAFailedDownload() throws Exception {
        UrlToBitmapTask task = new UrlToBitmapTask(RuntimeEnvironment.getApplication());
        task.url = new URL("file:///nowhere/hair_02.png");
        try {
            // doInBackground runs directly on the test thread. The exception from the missing file
            // is expected and ignored; only the absence of a leftover file matters.
            task.doInBackground();
        } catch (Exception expected) {
        }
        assertFalse(new File(RuntimeEnvironment.getApplication().getDir("telririx", 0), "hair_02.png").exists());
    }
}
