/*
 * Helpers that act as the user in screen tests. Taps go either through performClick or through
 * real touch events dispatched at a view's centre, and most steps then idle the main looper so
 * posted work runs. waitFor is the shared poll that tapRow builds on. cameras registers two
 * cameras with Robolectric's ShadowCamera, and dialog searches Robolectric's record of shown
 * dialogs.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the screen tests do as the user (tap, tap a list's row, wait, find a dialog) and the device's cameras. */
public final class Screens {
    private Screens() {
    }

    /** Lets the main thread (its clock moving on) and the app's other threads run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // Polls at most 300 times, each round sleeping 10 ms of real time for other threads and
        // advancing the main looper 50 ms. The wait gives up after about 3 s real time, or 15 s of
        // looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Fails the test if the condition still does not hold after the last round.
        assertTrue(condition.getAsBoolean());
    }

    public static void tap(View view) {
        // performClick returns false when no click listener ran, so tapping a view that ignores
        // clicks fails the test.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user taps the row at position of a list. */
    public static void tapRow(RecyclerView list, int position) throws Exception {
        // The row may not be laid out yet, so this waits until its view holder exists.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's left and top are relative to the list, so this point is in the list's own
        // coordinates; a row at top 100 with height 50 is pressed at y 125.
        press(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's finger touches the middle of the view and lifts; its window hands both on, as on a device. */
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the view's offset within its window, so adding half its size
        // gives its centre in root-view coordinates. Unlike tap, this does not idle the looper.
        press(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
    }

    private static void press(View receiver, float x, float y) {
        long now = SystemClock.uptimeMillis();
        receiver.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share one down time, and the up event comes 50 ms after it, so the pair
        // reads as a short tap at one point.
        receiver.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The device's cameras, as Robolectric's camera shows them: a back one and a front one. */
    public static void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Indexes 0 and 1 are the camera ids that Camera.open and getCameraInfo take.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /** The dialog of that type that shows, the latest first, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T dialog(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the end so the most recently shown match wins, and the isShowing check skips
        // dialogs already dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return (T) shown.get(i);
        }
        return null;
    }
}
