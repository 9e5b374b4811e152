package com.google.mlkit.vision.segmentation;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetector;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's selfie segmenter (not served), handing the work to OpenCV: the face
 * detector stand-in finds the faces, and GrabCut, seeded with the region that people take below and
 * around the faces, separates the person from the background. The mask holds, for each pixel of
 * the picture, the confidence that it is the person's (1 sure, 0.8 likely, 0.2 unlikely, 0 not);
 * with no face all of it is background.
 */
public class Segmenter {
    /**
     * Segments on the calling thread and returns a task that is already finished. ML Kit's
     * segmenter works in the background and completes its task later.
     */
    public Task<SegmentationMask> process(InputImage image) {
        try {
            int width = image.getBitmapInternal().getWidth(), height = image.getBitmapInternal().getHeight();
            List<Face> faces = new ArrayList<>();
            // The faces are read right after this call. That works only because this detector's
            // task is done before process returns; with ML Kit's tasks, the list would still be
            // empty here.
            new FaceDetector().process(image).addOnSuccessListener(faces::addAll);
            Mat labels = new Mat(height, width, org.opencv.core.CvType.CV_8UC1, new org.opencv.core.Scalar(0));
            if (!faces.isEmpty()) {
                Mat rgba = new Mat(), rgb = new Mat();
                Utils.bitmapToMat(image.getBitmapInternal(), rgba);
                Imgproc.cvtColor(rgba, rgb, Imgproc.COLOR_RGBA2RGB);
                // Worked on at most 320 pixels long, as GrabCut is slow
                double scale = Math.min(1, 320.0 / Math.max(width, height));
                Imgproc.resize(rgb, rgb, new Size(), scale, scale, Imgproc.INTER_AREA);
                int left = rgb.cols() - 1, top = rgb.rows() - 1, right = 0;
                for (Face face : faces) {
                    android.graphics.Rect box = face.getBoundingBox();
                    left = Math.max(0, Math.min(left, (int) ((box.left - box.width()) * scale)));
                    top = Math.max(0, Math.min(top, (int) ((box.top - box.height() / 2) * scale)));
                    right = Math.min(rgb.cols() - 1, Math.max(right, (int) ((box.right + box.width()) * scale)));
                }
                Imgproc.grabCut(rgb, labels, new Rect(left, top, right - left, rgb.rows() - 1 - top),
                        new Mat(), new Mat(), 3, Imgproc.GC_INIT_WITH_RECT);
                Imgproc.resize(labels, labels, new Size(width, height), 0, 0, Imgproc.INTER_NEAREST);
            }
            // GrabCut's labels: 0 background, 1 foreground, 2 likely background, 3 likely foreground
            float[] confidence = {0f, 1f, 0.2f, 0.8f};
            byte[] values = new byte[width * height];
            labels.get(0, 0, values);
            ByteBuffer buffer = ByteBuffer.allocate(4 * width * height);
            for (byte value : values) buffer.putFloat(confidence[value]);
            buffer.rewind();
            return new Task<>(new SegmentationMask(buffer, width, height), null);
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
    }
}
