/*
 * Drives the native avatar renderer from a GLSurfaceView's GL thread. The surface callbacks
 * initialise, size and draw the native scene, and onDrawFrame also holds the loop near 30 frames
 * per second. Drawing uses a square viewport as tall as the surface and centred across its width.
 * Any thread can request a capture through makeJpg, which stores the request and raises a flag.
 * The next onDrawFrame reads back the frame it just rendered, stamps a watermark image near the
 * lower-right corner, writes the result as PNG to the requested path and reports success to the
 * listener on the GL thread.
 */
package com.velvavan.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;

import com.dorvenor.hairfitapp.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MPAvatarRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "MPAvatarRenderer";

    static {
		System.loadLibrary("mpavatar");
    }

    private EGLConfig mEGLConfig;

    /**
     * Last size accepted by onSurfaceChanged, used for readback and by refreshSurfaceSize; both
     * are 0 until the first unpaused resize.
     */
    private int width_surface;
    private int height_surface;

    private long prevTime = 0;
    private static final int FPS = 30;

    private  String 		saveFilePath;
    private  String			hashTag;
    private  Context		context;
    private  volatile boolean	isMakeJpg = false;
    private  OnCaptureListener captureListener = null;

    public interface OnCaptureListener {
        void onCaptureListener(boolean result);
    }

    private static native int nativeAvatarInit();
    private static native void nativeAvatarResize(int x, int y, int w, int h);
    private static native void nativeAvatarRender();
    private static native void nativeAvatarTouch(float x, float y, int status);
    private static native void nativeAvatarTerminate();
    
    /**
     * When true, onSurfaceChanged neither resizes nor records the new size.
     */
    private boolean mIsPause = false;


    public void setIsPause(boolean isPause)
    {
    	mIsPause = isPause;
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d(TAG, String.format("onSurfaceCreated"));
        mEGLConfig = config;
        nativeAvatarInit();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        Log.d(TAG, String.format("onSurfaceChanged : width : %d, height : %d",  w, h));
        // While paused the new size is neither applied nor stored, so a later refreshSurfaceSize
        // restores the size seen before the pause.
        if(mIsPause) return;
        // Square viewport of side h centred horizontally: a 1080x720 surface gives
        // x=(1080-720)/2=180 and a 720x720 square. On a portrait 720x1080 surface x is -180 and
        // the square overhangs both sides.
        nativeAvatarResize((w-h)/2, 0, h, h);

        width_surface = w;
        height_surface = h;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        nativeAvatarRender();
        // Checked after rendering on this same GL thread, so glReadPixels in _makeJpg reads the
        // frame just drawn.
        if (isMakeJpg)
        {
            // Cleared before capturing, so a request that arrives while this capture runs is
            // served on a later frame.
            isMakeJpg = false;
            boolean result= _makeJpg();
            if (captureListener != null)
            {
                // Runs on the GL thread; result is false for an empty path or any failure during
                // capture.
                captureListener.onCaptureListener(result);
            }
        }
        try
        {
            // frame interval in milliseconds
            long time = 1000 / FPS - (System.currentTimeMillis() - prevTime);
            // Sleeps whatever is left of 1000/30 = 33 ms. If 10 ms have passed it sleeps 23 ms. On
            // the first frame prevTime is 0, the value is negative and there is no sleep.
            if (time > 0)
                Thread.sleep(time);
        }
        catch (Exception e)
        {

        }
        // Stamped after the sleep, so the next budget is measured from the end of this frame.
        prevTime = System.currentTimeMillis();
    }

    public void onSurfaceDestroyed() {
        Log.d(TAG, String.format("onSurfaceDestroyed"));
        nativeAvatarTerminate();
    }
    public void refreshSurfaceSize() {
        Log.d(TAG, String.format("refreshSurfaceSize : width : %d, height : %d",  width_surface, height_surface));
        nativeAvatarResize((width_surface - height_surface) / 2, 0, height_surface, height_surface);
    }

    
    public void touch(float x, float y, int status) {
        nativeAvatarTouch(x,y,status);
    }

    /**
     * Only records the request; the work happens on the next onDrawFrame. A second call made
     * before that frame replaces the first request.
     */
    public void makeJpg(Context context, String saveFilePath, String hashTag, OnCaptureListener listener)
    {
        this.context = context;
        this.saveFilePath = saveFilePath;
        this.hashTag = hashTag;
        this.captureListener = listener;
        // Raised last, and volatile, so the GL thread never captures with the previous request's
        // listener.
        this.isMakeJpg = true;
    }
    public void startRecoring()
    {
    }
    public void endRecoring()
    {
    }
    private Bitmap getCurrentFrame() {
        // One packed pixel per int. With width or height still 0, Bitmap.createBitmap throws, and
        // _makeJpg catches it and returns false.
        int pixelData[] = new int[width_surface * height_surface];
        int pixelDataConvert[] = new int[width_surface * height_surface];
        IntBuffer pixelBuffer;
        pixelBuffer = IntBuffer.wrap(pixelData);
        pixelBuffer.position(0);

        GLES20.glReadPixels(0, 0, width_surface, height_surface, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

        // flip vertically and swap red/blue channels
        int pointer = 0;
        int pointerConvert = 0;
        for (int i = 0; i < height_surface; i++) {
            for (int j = 0; j < width_surface; j++) {
                // GL rows start at the bottom, so source row i lands in row height-1-i (row 0 of a
                // 720-high frame goes to row 719). In little-endian order each read int has red in
                // its low byte and blue in bits 16-23. The masks keep green, swap red and blue and
                // force alpha to 0xff, so 0xFF332211 (red 0x11, green 0x22, blue 0x33) becomes
                // 0xFF112233.
                pixelDataConvert[pointerConvert + ((height_surface - i - 1) * width_surface) + j] = pixelData[pointer + j] & 0xff00ff00 | (pixelData[pointer + j] << 16) & 0xff0000 | (pixelData[pointer + j] >> 16) & 0xff | 0xff000000;
            }
            pointer += width_surface;
        }
        return Bitmap.createBitmap(pixelDataConvert, width_surface, height_surface, Bitmap.Config.ARGB_8888);
    }

    private boolean _makeJpg()
    {
        // Nothing is written without a path; onDrawFrame still reports false.
        if(TextUtils.isEmpty(saveFilePath))
        {
            return false;
        }
        boolean bResult = false;
        Bitmap prevAvator = null;
        try {
            Bitmap avator = getCurrentFrame();
            if(avator == null) {
                return false;
            }

            Bitmap.Config config = avator.getConfig();
            if(config == null){
                config = Bitmap.Config.ARGB_8888;
            }
            // The bitmap from the int-array createBitmap is immutable, and Canvas needs a mutable
            // copy to draw the watermark.
            prevAvator = avator.copy(config, true);


            Canvas	canvas = new Canvas(prevAvator);
            Bitmap markBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_watermark);
            // Keeps the watermark 32 px in from the right and bottom edges: on a 1080x720 frame a
            // 200x100 mark is drawn at (848, 588). A null context from makeJpg throws here and the
            // capture returns false.
            canvas.drawBitmap(markBitmap, canvas.getWidth()-markBitmap.getWidth()-32, canvas.getHeight()-markBitmap.getHeight()-32, null);

            ByteArrayOutputStream  stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            prevAvator.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            ByteArrayInputStream input_stream = new ByteArrayInputStream(byte_arr);
            File save_file = new File(saveFilePath);
            try (FileOutputStream fos = new FileOutputStream(save_file))
            {

                byte[] buffer = new byte[1024];
                int size_read = 0;

                while (true){
                    size_read = input_stream.read(buffer);
                    // ByteArrayInputStream.read returns -1 once the bytes run out, which ends the
                    // copy.
                    if (size_read <= 0) break;
                    fos.write(buffer, 0, size_read);
                }

                input_stream.close();			
                // Reached only once every encoded byte has been written to the file.
                bResult = true;
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            } 
            catch (IOException e) {
                e.printStackTrace();
            }
            avator.recycle();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(prevAvator != null)
        {
            // The watermarked copy is recycled on every path that created it, including after a
            // write failure.
            prevAvator.recycle();
        }
        return bResult;
    }
}
