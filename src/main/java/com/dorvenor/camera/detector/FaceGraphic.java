/*
 * Draws one tracked face on a GraphicOverlay: red dots on both eyes and at the face centre, the
 * tracker id, head angles and size as text, and a box around the face. A tracker sets the id once
 * and passes each new Face through updateFace. draw later converts the detector's image
 * coordinates to view pixels with the overlay's scale and mirror helpers.
 */
package com.dorvenor.camera.detector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;

class FaceGraphic extends GraphicOverlay.Graphic {
    private static final int COLOR_CHOICES[] = {
        Color.RED
    };
    /**
     * Static, so one index is shared by every instance. With a one-entry palette it is always 0.
     */
    private static int colorIndex = 0;

    private Paint circlePaint;
    private Paint textPaint;
    private Paint boxPaint;
    private Paint labelPaint;
    private Paint  maskPaint;

    /**
     * Volatile so that a Face written by updateFace on one thread is visible to draw on another.
     */
    private volatile Face face;
    private int faceId;

    FaceGraphic(GraphicOverlay overlay) {
        super(overlay);

        // (0 + 1) % 1 = 0, so every graphic gets Color.RED until more colours are added.
        colorIndex = (colorIndex + 1) % COLOR_CHOICES.length;
        final int selectedColor = COLOR_CHOICES[colorIndex];

        circlePaint = new Paint();
        circlePaint.setColor(selectedColor);

        textPaint = new Paint();
        textPaint.setColor(selectedColor);
        textPaint.setTextSize(40.0f);

        boxPaint = new Paint();
        boxPaint.setColor(selectedColor);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(5.0f);

        labelPaint = new Paint();
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(30.0f);

        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#66ff0000"));
        maskPaint.setStyle(Paint.Style.FILL);
    }

    void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    void updateFace(Face face) {
        this.face = face;
    }

    @Override
    public void draw(Canvas canvas) {
        // Read into a local once, so a concurrent updateFace cannot swap the face partway through
        // drawing.
        Face face = this.face;
        if (face == null) {
            return;
        }

        for (Landmark landmark : face.getLandmarks()) {
            // Only eye landmarks get dots. Any other landmark types the detector reports are
            // skipped.
            if(landmark.getType() == Landmark.LEFT_EYE || landmark.getType() == Landmark.RIGHT_EYE) {
                PointF point = landmark.getPosition();
                float cx = point.x;
                float cy = point.y;
                canvas.drawCircle(translateX(cx), translateY(cy), 10, circlePaint);
            }
        }

        // The position is the face's top-left corner in image coordinates, so adding half the size
        // gives the centre before it is mapped to the view.
        float x = translateX( face.getPosition().x + face.getWidth() / 2);
        float y = translateY( face.getPosition().y + face.getHeight() / 2);
        canvas.drawCircle(x, y, 10, circlePaint);
        canvas.drawText("id: " + faceId, x - 50, y + 50, textPaint);
        canvas.drawText("y, z: " + String.format("%.2f, %.2f", face.getEulerY(), face.getEulerZ()), x + 50, y - 50, textPaint);
        canvas.drawText("w, h: " + String.format("%.2f, %.2f", face.getWidth(), face.getHeight()), x - 100, y + 100, textPaint);

        // Half-sizes are lengths, so they are only scaled, not translated. The box stays centred
        // on the mapped centre even when X is mirrored. Example: width 200 at scale 1.5 gives
        // xOffset 150.
        float xOffset = scaleX(face.getWidth() / 2.0f);
        float yOffset = scaleY(face.getHeight() / 2.0f);
        float left = x - xOffset;
        float top = y - yOffset;
        float right = x + xOffset;
        float bottom = y + yOffset;
        canvas.drawRect(left, top, right, bottom, boxPaint);
    }
}
