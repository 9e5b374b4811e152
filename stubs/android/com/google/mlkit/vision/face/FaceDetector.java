package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import org.bytedeco.javacpp.Loader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's face detector (not served), handing the work to OpenCV's Haar cascades:
 * the frontal cascade finds the faces. Their head angle X is 0; angle Y is 45 degrees (its sign
 * telling the side) when the profile cascade finds the face in one orientation only, that is a
 * head turned past what the frontal cascade takes for a front view, else 0.
 */
public class FaceDetector {
    private static CascadeClassifier frontal, profile;

    private static CascadeClassifier cascade(String name) {
        Utils.loadNatives();
        String path = "/org/bytedeco/opencv/" + Loader.getPlatform() + "/share/opencv4/haarcascades/" + name;
        try {
            return new CascadeClassifier(Loader.cacheResource(path).getPath());
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
    }

    /**
     * Runs the whole detection on the calling thread and returns a task that is already finished.
     * ML Kit's process works in the background and completes its task later.
     */
    public Task<List<Face>> process(InputImage image) {
        try {
            if (frontal == null) {
                frontal = cascade("haarcascade_frontalface_default.xml");
                profile = cascade("haarcascade_profileface.xml");
            }
            Mat rgba = new Mat();
            Utils.bitmapToMat(image.getBitmapInternal(), rgba);
            // Searched at most 600 pixels long and softened, as the cascades find faces best
            Mat gray = new Mat();
            Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
            double scale = Math.min(1, 600.0 / Math.max(gray.cols(), gray.rows()));
            Imgproc.resize(gray, gray, new Size(), scale, scale, Imgproc.INTER_AREA);
            Imgproc.GaussianBlur(gray, gray, new Size(15, 15), 5);
            Mat mirrored = new Mat();
            Core.flip(gray, mirrored, 1);

            MatOfRect found = new MatOfRect(), left = new MatOfRect(), right = new MatOfRect();
            frontal.detectMultiScale(gray, found);
            profile.detectMultiScale(gray, left);
            profile.detectMultiScale(mirrored, right);

            List<Face> faces = new ArrayList<>();
            for (org.opencv.core.Rect r : found.toArray()) {
                Rect box = new Rect(r.x, r.y, r.x + r.width, r.y + r.height);
                boolean onLeft = overlaps(box, left.toArray(), -1);
                boolean onRight = overlaps(box, right.toArray(), gray.cols());
                float angleY = onLeft == onRight ? 0f : (onLeft ? 45f : -45f);
                faces.add(new Face(new Rect((int) (box.left / scale), (int) (box.top / scale),
                        (int) (box.right / scale), (int) (box.bottom / scale)), 0f, angleY));
            }
            return new Task<>(faces, null);
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
    }

    /** mirroredWidth >= 0 when the rects were found in the mirrored image of that width. */
    private static boolean overlaps(Rect box, org.opencv.core.Rect[] rects, int mirroredWidth) {
        for (org.opencv.core.Rect r : rects) {
            int x = mirroredWidth >= 0 ? mirroredWidth - r.x - r.width : r.x;
            if (Rect.intersects(box, new Rect(x, r.y, x + r.width, r.y + r.height))) return true;
        }
        return false;
    }
}
