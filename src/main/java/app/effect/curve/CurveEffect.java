/*
 * Maps each pixel's red, green and blue through a 256-entry table built once from the curve's
 * points; alpha is kept and the frame is changed in place.
 */
package app.effect.curve;

import android.graphics.Bitmap;

import app.effect.EffectStage;

/**
 * A tone curve: each colour channel goes through the straight lines between the curve's points.
 */
public class CurveEffect extends EffectStage {
    private final int[] table = new int[256];

    public CurveEffect(String path, CurveConfig config) {
        int[][] points = config.points;
        for (int x = 0; x < 256; x++) {
            int i = 1;
            while (i < points.length - 1 && points[i][0] < x) i++;
            int[] a = points[i - 1], b = points[i];
            // E.g. points (0,0), (128,200), (255,255) at x = 64 stop at i = 1 and give 0 + 200 *
            // 64 / 128 = 100; equal inputs take b's output instead of dividing by zero.
            int y = b[0] == a[0] ? b[1] : a[1] + (b[1] - a[1]) * (x - a[0]) / (b[0] - a[0]);
            table[x] = Math.max(0, Math.min(255, y));
        }
    }

    @Override
    public Bitmap apply(Bitmap frame) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | table[(p >> 16) & 0xff] << 16 | table[(p >> 8) & 0xff] << 8 | table[p & 0xff];
        }
        frame.setPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        return frame;
    }
}
