/*
 * Drives the legacy android.hardware.Camera together with a GLSurfaceView. The constructor makes
 * EffectManager the view's renderer and opens a camera, and open sizes the view and overlay from
 * that camera. The preview reaches the screen through a SurfaceTexture bound to an external
 * texture. Each preview frame is copied, passed to Tracker and triggers a redraw, while capture
 * renders a JPEG, or the last copied frame, through the EffectRenderer. The inner classes share
 * camera, cameraId and facing, and the preview is attached only once both the camera and the
 * GL-made SurfaceTexture exist.
 */
package com.dorvenor.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorvenor.camera.detector.GraphicOverlay;
import com.dorvenor.camera.gl.GLRootView;
import com.dorvenor.camera.gl.GlTexture;
import com.dorvenor.camera.gl.GlUtils;
import com.dorvenor.camera.gl.PassThroughFilter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.config.ConfigLoader;
import app.effect.param.EffectConfig;
import app.effect.param.EffectType;
import app.effect.render.EffectRenderer;
import app.tracker.Tracker;

/**
 * The camera of the camera screens: opens the front (or back) camera, shows its preview in the GL
 * view, hands each preview frame to the face tracker, and captures photos through the effect
 * renderer.
 */
public class CameraController {
    private static final String TAG = "CameraController";

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    private final Context context;
    private final GLRootView glView;
    private final GraphicOverlay overlay;
    private final EffectManager effectManager = new EffectManager();
    private final Settings settings = new Settings();
    /**
     * Holds the copy of the latest preview frame that previewFrame reads at capture time.
     */
    private final ByteArrayHolder frame = new ByteArrayHolder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private int cameraId = -1;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private OnSizeChangedListener sizeListener;

    public CameraController(Context context, GLRootView glView, GraphicOverlay overlay) {
        this.context = context;
        this.glView = glView;
        this.overlay = overlay;
        // GLSurfaceView needs the client version before setRenderer and the render mode after it.
        // With RENDERMODE_WHEN_DIRTY, a frame is drawn only on requestRender, which the
        // frame-available listener and onPreviewFrame call.
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(effectManager);
        glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            // Fires only when the width or height differs from before. A first layout from 0 by 0
            // to 1080 by 1920 reports (1080, 1920), and a pure move reports nothing.
            if (sizeListener != null && (r - l != oldR - oldL || b - t != oldB - oldT)) {
                sizeListener.onSizeChanged(r - l, b - t);
            }
        });
        open();
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeListener = listener;
    }

    public EffectManager getEffectManager() {
        return effectManager;
    }

    public Settings getSettings() {
        return settings;
    }

    public void pause() {
        close();
        glView.onPause();
    }

    public void resume() {
        if (camera == null) open();
        glView.onResume();
    }

    public void release() {
        close();
        // GL objects belong to the view's GL thread and context, so they are freed there through
        // queueEvent.
        glView.queueEvent(effectManager::releaseGl);
    }

    /** Opens the camera facing the chosen way (or the first there is) and starts its preview. */
    private void open() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        cameraId = -1;
        // The scan goes down from the highest index. The first camera seen is kept as a fallback,
        // and any camera with the wanted facing replaces it, so the lowest-index match wins: with
        // 0 back and 1 front, front gives 1 and back gives 0.
        for (int i = Camera.getNumberOfCameras() - 1; i >= 0; i--) {
            Camera.getCameraInfo(i, info);
            if (cameraId < 0 || info.facing == facing) cameraId = i;
        }
        if (cameraId < 0) {
            Log.e(TAG, "no camera");
            return;
        }
        camera = Camera.open(cameraId);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // At 90 or 270 degrees the image lies sideways, so width and height are swapped: a 1280 by
        // 720 preview turned 90 degrees sizes the view and overlay as 720 by 1280.
        boolean turned = settings.getRotation() % 180 != 0;
        int width = turned ? size.height : size.width;
        int height = turned ? size.width : size.height;
        glView.setSize(width, height);
        overlay.setImageInfo(width, height, facing);
        camera.setPreviewCallback((data, cam) -> onPreviewFrame(data));
        // This does nothing until onSurfaceCreated has made the SurfaceTexture; that path then
        // attaches the texture and starts the preview again.
        effectManager.attachPreview();
        camera.startPreview();
    }

    private void close() {
        if (camera == null) return;
        // The callback is cleared before stopping and releasing, so no frame arrives for a
        // released camera. Setting camera to null makes the other methods skip it.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    private void onPreviewFrame(byte[] data) {
        // The bytes are copied for a later capture fallback while Tracker gets this frame's own
        // array. The size is read from the camera's parameters on every call.
        frame.ensureSize(data.length);
        frame.copyFrom(data);
        Camera.Size size = effectManager.getPreviewSize();
        Tracker.track(overlay, data, size.width, size.height);
        glView.requestRender();
    }

    /** The camera's settings: which way its image is turned, its flash and its preview. */
    public class Settings {
        /** Degrees clockwise that turn the camera's image upright. */
        public int getRotation() {
            // orientation is 0, 90, 180 or 270, the same value open uses to swap the preview sides
            // and onDrawFrame uses to turn the quad.
            if (cameraId < 0) return 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            return info.orientation;
        }

        public void setFlashEnabled(boolean enabled) {
            if (camera == null) return;
            Camera.Parameters parameters = camera.getParameters();
            String mode = enabled ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }

        public void setPreviewEnabled(boolean enabled) {
            if (camera == null) return;
            if (enabled) camera.startPreview();
            else camera.stopPreview();
        }
    }

    /**
     * The preview and its effects: the values of the adjustments, switching cameras, and capture.
     * It draws the camera's texture in the GL view as the view's renderer.
     */
    public class EffectManager implements GLSurfaceView.Renderer {
        private final Map<EffectType, EffectConfig> configs = new EnumMap<>(EffectType.class);
        private final float[] mvp = new float[16];
        /**
         * Holds four vertices of x, y, u, v floats, 16 bytes apart, in triangle-strip order. Two
         * triangles cover the viewport from -1 to 1 with texture coordinates 0 to 1, and GL reads
         * them from this direct, native-order buffer.
         */
        private final FloatBuffer quad = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
                .asFloatBuffer().put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});
        private EffectRenderer renderer;
        private GlTexture texture;
        private PassThroughFilter program;
        private SurfaceTexture surfaceTexture;

        EffectManager() {
            for (EffectType type : EffectType.values()) configs.put(type, new EffectConfig(0, 100, type.initial));
        }

        public void setRenderer(EffectRenderer renderer) {
            this.renderer = renderer;
        }

        public EffectConfig getConfig(EffectType type) {
            return configs.get(type);
        }

        public Camera.Size getPreviewSize() {
            return camera == null ? null : camera.getParameters().getPreviewSize();
        }

        public void switchCamera() {
            facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            close();
            open();
            if (renderer != null && camera != null) {
                // The new camera may have another orientation and preview size, so the stage is
                // reconfigured with them while keeping its mirror setting.
                renderer.getStage().configure(settings.getRotation(), getPreviewSize(), renderer.getStage().isMirror());
            }
        }

        /**
         * Takes a picture, draws it through the renderer (the last preview frame when the picture
         * gives no image), and runs the callback on the main thread once that frame can be saved.
         */
        public void capture(Runnable callback) {
            if (camera == null) return;
            // The shutter callback comes first and no raw callback is set. decodeByteArray gives
            // null for undecodable bytes, which also falls back to the preview frame.
            camera.takePicture(new CameraShutterCallback(), null, (data, cam) -> {
                Bitmap picture = data == null || data.length == 0 ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (renderer != null) {
                    ConfigLoader.setFrame(renderer.render(picture != null ? picture : previewFrame()));
                    if (renderer.getEffect() != null) renderer.getEffect().onCapture();
                }
                mainHandler.post(callback);
            });
        }

        /** Starts the preview again after a capture. */
        public void refresh() {
            if (camera != null) camera.startPreview();
        }

        /** The last preview frame (NV21) as a bitmap, or null before the first. */
        private Bitmap previewFrame() {
            byte[] data = frame.getBuffer();
            Camera.Size size = getPreviewSize();
            int w = size.width, h = size.height;
            // NV21 holds a w by h luma plane followed by interleaved V and U bytes at half
            // resolution. A 640 by 480 frame therefore needs 307200 + 153600 = 460800 bytes, and
            // anything shorter counts as no frame.
            if (data == null || data.length < w * h * 3 / 2) return null;
            int[] argb = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int luma = data[y * w + x] & 0xff;
                    // Each chroma row serves two luma rows and each V, U pair serves two columns:
                    // for x 5 and y 3 the pair starts at w * h + w + 4.
                    int uv = w * h + (y >> 1) * w + (x & ~1);
                    int v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
                    // Bytes are masked to 0..255, then the full-range YCbCr conversion used by
                    // JPEG applies. Luma 100 with v 50 and u 0 gives red 170, green 64 and blue
                    // 100.
                    argb[y * w + x] = 0xff000000 | clamp(luma + 1.402f * v) << 16
                            | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
                }
            }
            return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        }

        private int clamp(float value) {
            return Math.max(0, Math.min(255, Math.round(value)));
        }

        private void attachPreview() {
            if (surfaceTexture == null || camera == null) return;
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException e) {
                Log.e(TAG, "cannot show the preview", e);
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            texture = new GlTexture();
            texture.create();
            program = new PassThroughFilter(context);
            program.initProgram();
            surfaceTexture = new SurfaceTexture(texture.getTextureId());
            surfaceTexture.setOnFrameAvailableListener(t -> glView.requestRender());
            // The camera is handled on the main thread, so attaching waits for it there. The
            // preview then restarts so that it flows into the new texture.
            mainHandler.post(() -> {
                attachPreview();
                if (camera != null) camera.startPreview();
            });
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // updateTexImage latches the newest camera frame into the external texture and must
            // run in the GL context that owns it.
            surfaceTexture.updateTexImage();
            Matrix.setIdentityM(mvp, 0);
            // Turning by the orientation around the negative z axis rotates the quad clockwise in
            // GL's y-up space.
            Matrix.rotateM(mvp, 0, settings.getRotation(), 0, 0, -1);
            program.useProgram();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture.getTextureId());
            GLES20.glUniform1i(program.getTextureLocation(), 0);
            GLES20.glUniformMatrix4fv(program.getMvpMatrixLocation(), 1, false, mvp, 0);
            quad.position(0);
            GLES20.glVertexAttribPointer(program.getPositionLocation(), 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(program.getPositionLocation());
            quad.position(2);
            GLES20.glVertexAttribPointer(program.getTextureCoordLocation(), 2, GLES20.GL_FLOAT, false, 16, quad);
            GLES20.glEnableVertexAttribArray(program.getTextureCoordLocation());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GlUtils.checkGlError("glDrawArrays");
        }

        private void releaseGl() {
            if (program != null) program.release();
            if (texture != null) texture.release();
            if (surfaceTexture != null) surfaceTexture.release();
        }
    }
}
