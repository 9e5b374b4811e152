/*
 * Follows one face from the detector and turns its size and head angles into a Korean guidance
 * text in the tv_alarm TextView next to the overlay. Each detector callback sets message, then
 * showMessage passes it to the UI thread. There the view is shown with the text when it is
 * non-empty, and hidden when it is empty. onUpdate also hands the face to this tracker's
 * FaceGraphic. The overlay's parent must be a RelativeLayout containing tv_alarm, and its context
 * must be an Activity.
 */
package com.dorvenor.camera.detector;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvenor.hairfitapp.R;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;

public class FaceTracker extends Tracker<Face> {
    private final boolean enabled = false;
    String message = "";
    private GraphicOverlay overlay;
    private FaceGraphic graphic;
    private TextView alarmView;

    FaceTracker(GraphicOverlay overlay) {
        this.overlay = overlay;
        graphic = new FaceGraphic(overlay);
        // The cast throws ClassCastException if the overlay's parent is not a RelativeLayout.
        alarmView = ((RelativeLayout) overlay.getParent()).findViewById(R.id.tv_alarm);
    }

    private void updateGuidance(Face face) {
        // Cleared first, so a face that passes every check hides the alarm.
        message = "";

        float width = face.getWidth();
        // Compares the face width, in image pixels, with the overlay width converted back to image
        // pixels. Example: overlay 1080 at scale 1.5 gives 720. A 360-wide face gives 0.5 and
        // passes, while a 540-wide face gives 0.75 and triggers the first message. Before the
        // first onDraw the scale is 1.0.
        float ratio = width / (overlay.getWidth() / overlay.getWidthScaleFactor());
        float z = face.getEulerZ();
        float y = face.getEulerY();

        // Checked in order: too large, too small, yaw (EulerY) beyond ±12, then roll (EulerZ)
        // beyond ±15. Only the first failing check sets the message.
        if (ratio > 0.7) {
            message = "조금 멀리 찍어주세요";
        } else if (ratio < 0.3) {
            message = "조금 가까이 찍어주세요";
        } else if (y > +12 || y < -12) {
            message = "얼굴을 정면으로 봐주세요";
        } else if (z > 15 || z < -15) {
            message = "정면을 똑바로 봐주세요";
        }
        showMessage();
    }

    private void showMessage() {
        // The thread only posts to the UI thread, and the view is changed solely inside
        // runOnUiThread. The message is taken now, as a later update may change it before that
        // runnable runs. The overlay's context must be an Activity.
        final String shown = message;
        Thread t = (message.length() > 0) ?
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) overlay.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alarmView.setVisibility(View.VISIBLE);
                                alarmView.setText(shown);
                            }
                        });
                    }
                }) :
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ((Activity) overlay.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                alarmView.setVisibility(View.GONE);
                            }
                        });
                    }
                });

        t.start();
    }

    // Tracking has ended.
    @Override
    public void onDone() {
        Log.d("GraphicFaceTracker", "onDone");
        message = "";
        showMessage();
    }

    // The face was not found in the latest frame.
    @Override
    public void onMissing(Detector.Detections<Face> detections) {
        Log.d("GraphicFaceTracker", "onMissing");
        // A face lost from the frame always shows this prompt, until an update or onDone clears
        // it.
        message = "정면을 봐주세요";
        showMessage();
    }

    // A new face has been detected.
    @Override
    public void onNewItem(int faceId, Face item) {
        Log.d("GraphicFaceTracker", "onNewItem");
        // The graphic keeps this id for its "id:" label.
        graphic.setFaceId(faceId);
        message = "";
        showMessage();
    }

    // The tracked face has moved or changed.
    @Override
    public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
        // The graphic gets the new face before the guidance is recomputed from the same face.
        graphic.updateFace(face);
        updateGuidance(face);
    }
}
