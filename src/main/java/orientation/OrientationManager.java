/*
 * The sensor callback stores the latest snapped angle for getOrientation to read; start listens
 * only if the device can report orientation.
 */
package orientation;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Follows how the device is held, rounded to 0, 90, 180 or 270 degrees, while started.
 */
public class OrientationManager extends OrientationEventListener {
    private final boolean reverse;
    private int orientation = 0;

    /** With reverse, the angle is reported counter-clockwise. */
    public OrientationManager(Context context, boolean reverse) {
        super(context);
        this.reverse = reverse;
    }

    public void start() {
        if (canDetectOrientation()) enable();
    }

    public void stop() {
        disable();
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN) return;
        // Adding 45 rounds to the nearest quarter: 44 gives 0, 46 gives 90, 350 gives 360, which
        // the modulo makes 0; reverse turns 90 into 270.
        int rounded = ((degrees + 45) / 90 * 90) % 360;
        orientation = reverse ? (360 - rounded) % 360 : rounded;
    }
}
