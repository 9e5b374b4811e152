/*
 * Plays a short capture effect. start stamps the time and invalidates. draw then shows the loaded
 * bitmap for the first 200 ms, then a translucent white rounded border that grows each frame until
 * 400 ms. Each drawn frame calls invalidate to schedule the next one, and the loop stops after 400
 * ms.
 */
package com.dorvenor.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import app.config.ConfigLoader;

public class CaptureAnimation extends View {
    Paint paint = new Paint();
    RectF rect = new RectF();

    private Bitmap bitmap;
    private int width;
    private int height;
    private long startTime;
    private RectF displayRect;

    public CaptureAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSize();
        bitmap = ConfigLoader.loadBitmap(context, "ui/capture/capture_animation.png");
    }

    /**
     * A default 1080×1920 area is used until resize is called.
     */
    private void initSize() {
        width = 1080;
        height = 1920;
        displayRect = new RectF(0, 0, width, height);
    }

    public CaptureAnimation resize(int width, int height) {
        this.width = width;
        this.height = height;
        displayRect = new RectF(0, 0, this.width, this.height);

        Matrix matrix = new Matrix();
        // The scale is computed from the current bitmap, so calling resize again still produces
        // exactly width×height.
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return this;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        // Reset on every start, so the border always grows from the display edges.
        rect.set(displayRect);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;

        // Past 400 ms nothing is drawn and no invalidate follows, which ends the frame loop.
        // Before any start, startTime is 0, so the elapsed time is already large.
        if (elapsedTime > 400) {
            return;
        }
        canvas.save();
        if (elapsedTime < 200) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        } else {
            // 255 × 0.8 gives alpha 204.
            int alpha = (int) (255 * 0.8);
            int color = Color.argb(alpha, 255, 255, 255);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(40);
            // A negative inset grows the rectangle 1.5 px per side on each frame. The clip keeps
            // the thick stroke inside the display area as it moves outward.
            rect.inset(-1.5f, -1.5f);
            canvas.clipRect(displayRect);
            canvas.drawRoundRect(rect, 50, 50, paint);
        }
        canvas.restore();
        invalidate();
    }
}
