/*
 * Replaces GLSurfaceView's rendering with a plain daemon thread for each setRenderer call. The
 * thread drives the renderer with null GL objects, checks the view's size and runs the queueEvent
 * queue before every frame. The static generation is a shared stop flag: each thread keeps the
 * value it started under and exits once reset bumps it. Without reset, the threads spin on into
 * later tests. Render mode, requestRender, pause and resume do nothing, so frames never stop.
 */
package launcher;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Android's GL thread, which Robolectric lacks (it has no EGL surface): a thread that calls the
 * view's renderer as the GL thread does, surface created, size changed, then frame after frame,
 * running the events queued to it, until the test ends (reset). No pixels are drawn.
 */
@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {
    /** Bumped by reset at a test's end, which stops the threads of the test. */
    private static volatile int generation;

    @RealObject
    private GLSurfaceView view;
    private final Queue<Runnable> events = new ConcurrentLinkedQueue<>();

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        int started = generation;
        Thread thread = new Thread(() -> {
            renderer.onSurfaceCreated(null, null);
            // -1 matches no real size, so onSurfaceChanged always fires on the first pass, even
            // for a 0x0 view.
            int width = -1, height = -1;
            while (generation == started) {
                if (view.getWidth() != width || view.getHeight() != height) {
                    width = view.getWidth();
                    height = view.getHeight();
                    renderer.onSurfaceChanged(null, width, height);
                }
                // Queued events run on this thread between frames, in the order they were queued.
                for (Runnable event; (event = events.poll()) != null; ) event.run();
                renderer.onDrawFrame(null);
            }
        }, "GLThread");
        thread.setDaemon(true);
        thread.start();
    }

    @Implementation
    protected void queueEvent(Runnable event) {
        events.add(event);
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected void onPause() {
    }

    @Implementation
    protected void onResume() {
    }

    public static void reset() {
        generation++;
    }
}
