package org.opencv.android;

import android.graphics.Bitmap;

import org.bytedeco.javacpp.Loader;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Stand-in for OpenCV's Android Utils, whose natives are Android's: a bitmap to an RGBA Mat and
 * back, through the bitmap's pixels, with OpenCV's desktop natives (org.bytedeco) loaded first.
 */
public class Utils {
    private static boolean loaded;

    public static synchronized void loadNatives() {
        if (!loaded) {
            Loader.load(org.bytedeco.opencv.opencv_java.class);
            loaded = true;
        }
    }

    /**
     * The Mat gets unpremultiplied colours, as getPixels returns them, while OpenCV's two-argument
     * bitmapToMat keeps the bitmap's stored premultiplied values.
     */
    public static void bitmapToMat(Bitmap bitmap, Mat mat) {
        loadNatives();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bytes = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            bytes[i * 4] = (byte) (p >> 16);
            bytes[i * 4 + 1] = (byte) (p >> 8);
            bytes[i * 4 + 2] = (byte) p;
            bytes[i * 4 + 3] = (byte) (p >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
    }

    /** The pixels go over unpremultiplied both ways here, so the round trip is the same either way. */
    public static void bitmapToMat(Bitmap bitmap, Mat mat, boolean unPremultiplyAlpha) {
        bitmapToMat(bitmap, mat);
    }

    /** The Mat is RGBA, or one grey channel; the bitmap has its size. */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        loadNatives();
        Mat rgba = mat;
        if (mat.channels() == 1) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        }
        byte[] bytes = new byte[rgba.rows() * rgba.cols() * 4];
        rgba.get(0, 0, bytes);
        int[] pixels = new int[rgba.rows() * rgba.cols()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (bytes[i * 4 + 3] & 0xff) << 24 | (bytes[i * 4] & 0xff) << 16
                    | (bytes[i * 4 + 1] & 0xff) << 8 | (bytes[i * 4 + 2] & 0xff);
        }
        // There is no size check here. OpenCV's matToBitmap asserts that the Mat and the bitmap
        // have the same size and throws when they differ.
        bitmap.setPixels(pixels, 0, rgba.cols(), 0, 0, rgba.cols(), rgba.rows());
    }
}
