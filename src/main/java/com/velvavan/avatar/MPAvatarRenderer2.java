/*
 * Renders the native avatar scene as a GLSurfaceView.Renderer on the GL thread. The surface
 * callbacks initialise, size and draw the scene into a square viewport centred across the surface,
 * and onDrawFrame holds the loop near 30 frames per second. The class does not load the mpavatar
 * library itself, so MPAvatar or MPAvatarRenderer must have loaded it before these natives run. A
 * capture requested through makeJpg is served on the next frame: the rendered frame is read back,
 * written as JPEG to the requested path without a watermark, and the result is passed to the
 * listener on the GL thread.
 */
package com.velvavan.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MPAvatarRenderer2 implements GLSurfaceView.Renderer {
    private static final String TAG = "MPAvatarRenderer";


    private EGLConfig mEGLConfig;

    /**
     * Last size accepted by onSurfaceChanged; both are 0 until the first unpaused resize, and a
     * readback at that size fails.
     */
    private int width_surface;
    private int height_surface;

    private long prevTime = 0;
    private static final int FPS = 30;

    private  String 		saveFilePath;
    private  String			hashTag;
    private  Context		context;
    /**
     * Written by makeJpg on the caller's thread and cleared by onDrawFrame on the GL thread.
     */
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
    
    private boolean mIsPause = false;


    public void setIsPause(boolean isPause)
    {
    	mIsPause = isPause;
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mEGLConfig = config;
        nativeAvatarInit();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        Log.d(TAG, String.format("onSurfaceChanged : width : %d, height : %d",  w, h));
        // While paused the new size is not stored, so refreshSurfaceSize reapplies the size seen
        // before the pause.
        if(mIsPause) return;
        // For a 1080x720 surface x=(1080-720)/2=180 and the viewport is 720x720; a
        // taller-than-wide surface gives a negative x.
        nativeAvatarResize((w-h)/2, 0, h, h);

        width_surface = w;
        height_surface = h;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        nativeAvatarRender();

        // Checked after rendering so the readback sees the frame just drawn.
        if (isMakeJpg)
        {
            // Cleared first, so a request made during this capture is served on a later frame.
            isMakeJpg = false;
            boolean result= _makeJpg();
            if (captureListener != null)
            {
                captureListener.onCaptureListener(result);
            }
        }

        try
        {
            // frame interval in milliseconds
            long time = 1000 / FPS - (System.currentTimeMillis() - prevTime);
            // Sleeps what is left of 33 ms (1000/30 in integer maths); 10 ms elapsed means 23 ms
            // of sleep. On the first frame prevTime is 0 and there is no sleep.
            if (time > 0)
                Thread.sleep(time);
        }
        catch (Exception e)
        {

        }
        // Taken after the sleep, so the next budget counts from the end of this frame.
        prevTime = System.currentTimeMillis();
    }

    public void onSurfaceDestroyed() {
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
     * Only records the request for the next onDrawFrame; a second call before then replaces it.
     */
    public void makeJpg(Context context, String saveFilePath, String hashTag, OnCaptureListener listener)
    {
        this.context = context;
        this.saveFilePath = saveFilePath;
        this.hashTag = hashTag;
        this.captureListener = listener;
        // Raised last: the volatile write hands the fields above to the GL thread.
        this.isMakeJpg = true;
    }
    private Bitmap getCurrentFrame() {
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
                // Source row i goes to row height-1-i because GL rows start at the bottom. Red and
                // blue bytes swap and alpha is forced to 0xff: 0xFF332211 becomes 0xFF112233.
                pixelDataConvert[pointerConvert + ((height_surface - i - 1) * width_surface) + j] = pixelData[pointer + j] & 0xff00ff00 | (pixelData[pointer + j] << 16) & 0xff0000 | (pixelData[pointer + j] >> 16) & 0xff | 0xff000000;
            }
            pointer += width_surface;
        }
        return Bitmap.createBitmap(pixelDataConvert, width_surface, height_surface, Bitmap.Config.ARGB_8888);
    }

    private boolean _makeJpg()
    {
        // An empty or null path writes nothing, and the listener receives false.
        if(TextUtils.isEmpty(saveFilePath))
        {
            return false;
        }

        boolean bResult = false;
        Bitmap avator = null;
        try {
            avator = getCurrentFrame();
            if(avator == null) {
                return false;
            }

            ByteArrayOutputStream  stream = new ByteArrayOutputStream();
            // Encoded fully in memory at the highest JPEG quality before any file is opened.
            avator.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            ByteArrayInputStream input_stream = new ByteArrayInputStream(byte_arr);
            File save_file = new File(saveFilePath);
            try (FileOutputStream fos = new FileOutputStream(save_file))
            {

                byte[] buffer = new byte[1024];
                int size_read = 0;

                while (true){
                    size_read = input_stream.read(buffer);
                    if (size_read <= 0) break;
                    fos.write(buffer, 0, size_read);
                }

                input_stream.close();
                // Reached only after every encoded byte has been written.
                bResult = true;
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Recycles the frame on every path that created it, including after a write failure.
        if(avator != null)
        {
            avator.recycle();
        }
        return bResult;
    }
}
