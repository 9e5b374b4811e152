/*
 * Composes one output bitmap from a picture and the hair layers, then draws it scaled into the
 * view. Every setter that changes the picture's content drops the cached frame through refresh.
 * getFrame rebuilds the frame lazily on the next draw through compose, which stacks the layers
 * into one box, tints and softens them, and lays them over the picture or its bald copy. Full view
 * changes only the draw scale, so it keeps the cache. The edit overlay is a child view; applyEdit
 * copies its points back and recomposes.
 */
package com.dorvenor.hairfitapp.activity.telririx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorvenor.hairfitapp.data.Dye;
import com.dorvenor.hairfitapp.data.StyleHair;

import java.util.ArrayList;
import java.util.List;

import app.circles.LandmarkEditView;
import app.zalletix.MaskProcessor;
import app.zalletix.PointsKt;

/**
 * Draws the chosen hair's layers (back, body shadow, face shadow, hair, crown) over the model's or
 * the user's picture, placed by the face points. Dye tints the hair and crown, blur softens the
 * layers, bald takes the picture's own hair out, full view fills the screen with the picture, and
 * edit shows the face points to move.
 */
public class TelririxEngineView extends FrameLayout {
    /** The layer files as StyleHairManager names them, in drawing order. */
    static final String[] LAYER_FILES = {"style_back.png", "style_body_shadow.png", "style_face_shadow.png",
            "style_hair.png", "style_crown.png"};
    /** The face outline has as many points as a detected face contour. */
    static final int FACE_POINT_COUNT = 36;
    /** The hair covers the face box grown this much each way. */
    static final float HAIR_ZOOM = 2.0f;

    /**
     * Null until setPhoto; while null, getFrame returns null and onDraw draws nothing.
     */
    private Bitmap photo;
    /**
     * Built at most once per picture by compose, and cleared by setPhoto.
     */
    private Bitmap baldPhoto;
    /**
     * Null means compose must run again on the next getFrame.
     */
    private Bitmap frame;
    private final List<Bitmap> layers = new ArrayList<>();
    private List<PointF> facePoints;
    private Dye dye;
    private boolean blur = false;
    private boolean bald = false;
    private boolean fullView = false;
    private LandmarkEditView pointsEditor;

    public TelririxEngineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this turns drawing on so the frame is painted.
        setWillNotDraw(false);
    }

    /**
     * A new picture; points of another count than a face outline's are replaced by an outline in
     * the middle of the upper picture.
     */
    public void setPhoto(Bitmap photo, List<PointF> points) {
        // Keeps a mutable ARGB_8888 copy rather than the caller's bitmap object.
        this.photo = photo.copy(Bitmap.Config.ARGB_8888, true);
        // A new picture makes the old bald copy useless; compose rebuilds it if bald is on.
        baldPhoto = null;
        // Null, or a list of any size other than 36, gets the default outline.
        facePoints = points != null && points.size() == FACE_POINT_COUNT ? points : defaultFacePoints(photo);
        refresh();
    }

    /** The layers of a downloaded hair, or none for null. */
    public void setHair(StyleHair hair) {
        // The old layers are dropped first, so null leaves no hair and the picture is drawn bare.
        layers.clear();
        if (hair != null) {
            for (String name : LAYER_FILES) {
                if (hair.isExistLocalStyleHairImageFile(name)) {
                    layers.add(BitmapFactory.decodeFile(hair.getLocalStyleHairImagePath(name)));
                }
            }
        }
        refresh();
    }

    /** Null takes the dye off. */
    public void setDye(Dye dye) {
        this.dye = dye;
        refresh();
    }

    public void setBlur(boolean blur) {
        this.blur = blur;
        refresh();
    }

    public void setBald(boolean bald) {
        this.bald = bald;
        refresh();
    }

    public void setFullView(boolean fullView) {
        this.fullView = fullView;
        // Only onDraw's scale depends on full view, so the cached frame is kept and only a redraw
        // is requested.
        invalidate();
    }

    public boolean isBlur() {
        return blur;
    }

    public boolean isBald() {
        return bald;
    }

    public boolean isFullView() {
        return fullView;
    }

    public List<PointF> getFacePoints() {
        return facePoints;
    }

    public boolean hasPhoto() {
        return photo != null;
    }

    /** Edit on shows the face points over the picture, where they can be moved; off hides them. */
    public void setEditOn(boolean editOn) {
        // Any earlier overlay is removed first, so repeated calls never stack editors.
        if (pointsEditor != null) {
            removeView(pointsEditor);
            pointsEditor = null;
        }
        // With edit off, or no picture, the view is left with no overlay.
        if (!editOn || photo == null) return;
        pointsEditor = new LandmarkEditView(getContext());
        addView(pointsEditor, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointsEditor.layout(0, 0, getWidth(), getHeight());
        pointsEditor.setLandmarks(photo, facePoints);
    }

    /** The moved points place the hair from now on. */
    public void applyEdit() {
        // Does nothing when no overlay is open; the overlay stays open after applying.
        if (pointsEditor == null) return;
        facePoints = pointsEditor.getResultPoints();
        refresh();
    }

    private void refresh() {
        frame = null;
        invalidate();
    }

    private static List<PointF> defaultFacePoints(Bitmap photo) {
        List<PointF> points = new ArrayList<>();
        // The outline is an ellipse centred at half the width and 40% of the height, with radii of
        // 18% of the width and 15% of the height.
        float cx = photo.getWidth() * 0.5f, cy = photo.getHeight() * 0.4f;
        float rx = photo.getWidth() * 0.18f, ry = photo.getHeight() * 0.15f;
        for (int i = 0; i < FACE_POINT_COUNT; i++) {
            // clockwise from the top of the head, as a face contour runs
            double a = 2 * Math.PI * i / FACE_POINT_COUNT;
            // For a 1000 by 1000 picture the centre is (500, 400); i = 0 gives the top point (500,
            // 250), and i = 9, a quarter turn, gives (680, 400).
            points.add(new PointF(cx + rx * (float) Math.sin(a), cy - ry * (float) Math.cos(a)));
        }
        return points;
    }

    /** The picture with its hair (the segmentation mask's pixels) painted over in the colour around it. */
    private Bitmap makeBaldPhoto() {
        Bitmap mask = MaskProcessor.buildMask(getContext(), photo, false);
        int w = photo.getWidth(), h = photo.getHeight();
        int[] pixels = new int[w * h], maskPixels = new int[w * h];
        photo.getPixels(pixels, 0, w, 0, 0, w, h);
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0, n = 0;
        for (int i = 0; i < pixels.length; i++) {
            // Pixels whose mask alpha is above 127 count as hair and are left out of the mean.
            if (Color.alpha(maskPixels[i]) > 127) continue;
            r += Color.red(pixels[i]);
            g += Color.green(pixels[i]);
            b += Color.blue(pixels[i]);
            n++;
        }
        // When every pixel is hair there is no colour to paint with, so the picture itself is
        // returned; compose copies it before drawing.
        if (n == 0) return photo;
        // The fill is the mean of all non-hair pixels in the picture; for example, the two pixels
        // (200, 150, 100) and (100, 50, 0) give (150, 100, 50).
        int skin = Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        for (int i = 0; i < pixels.length; i++) {
            if (Color.alpha(maskPixels[i]) > 127) pixels[i] = skin;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The hair with its edges faded into the picture. */
    private Bitmap softened(Bitmap layer) {
        // Shrinking to an eighth and scaling back with filtering blurs the whole layer; an 800 by
        // 600 layer passes through 100 by 75. Math.max keeps a layer narrower than 8 pixels at
        // least one pixel wide.
        Bitmap small = Bitmap.createScaledBitmap(layer, Math.max(1, layer.getWidth() / 8), Math.max(1, layer.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, layer.getWidth(), layer.getHeight(), true);
    }

    private Bitmap compose() {
        if (bald && baldPhoto == null) baldPhoto = makeBaldPhoto();
        // Drawing goes onto a copy, so photo and baldPhoto stay untouched for later
        // recompositions.
        Bitmap out = (bald ? baldPhoto : photo).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        RectF box = PointsKt.getZoomedBoundingBox(facePoints, HAIR_ZOOM, HAIR_ZOOM);
        // The layers are stacked on their own transparent bitmap first, so blur softens only the
        // hair and never the picture.
        Bitmap hair = Bitmap.createBitmap(out.getWidth(), out.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas hairCanvas = new Canvas(hair);
        for (int i = 0; i < layers.size(); i++) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // the hair and the crown take the dye
            if (dye != null && i >= layers.size() - 2) {
                paint.setColorFilter(new PorterDuffColorFilter(
                        Color.rgb(dye.getColorRed(), dye.getColorGreen(), dye.getColorBlue()), PorterDuff.Mode.MULTIPLY));
            }
            hairCanvas.drawBitmap(layers.get(i), null, box, paint);
        }
        canvas.drawBitmap(blur ? softened(hair) : hair, 0, 0, null);
        return out;
    }

    /** The picture as drawn, at its own size. */
    public Bitmap getFrame() {
        if (photo == null) return null;
        if (frame == null) frame = compose();
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap image = getFrame();
        // The width is zero before the first layout, when there is no area to scale into.
        if (image == null || getWidth() == 0) return;
        // fitted inside the view, or filling it in full view
        float sx = (float) getWidth() / image.getWidth(), sy = (float) getHeight() / image.getHeight();
        // Take a 1080 by 1920 view and a 720 by 960 frame, giving sx 1.5 and sy 2.0. Fitted uses
        // 1.5, which draws 1080 by 1440, 240 pixels down. Full view uses 2.0, which draws 1440 by
        // 1920 and cuts 180 pixels from each side.
        float scale = fullView ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // This centres the scaled frame; in full view the offset turns negative, so the overflow
        // is cropped equally on both sides.
        matrix.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        canvas.drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
