/*
 * Checks that GlideHelper.loadImage leaves an ImageView empty for an empty URL and shows a real
 * picture for a file URI. The picture is a small red PNG written to the activity's cache
 * directory. Loading finishes asynchronously, so the test polls with the main looper idled until a
 * drawable appears. NATIVE graphics mode makes bitmap encoding and decoding produce real pixels.
 */
package app.util2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideHelperTest {

    @Test
    public void loadImageShowsTheImageAndSkipsAnEmptyUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView imageView = new ImageView(activity);
        // A fixed 40 by 40 layout size gives the view a non-zero size to load into.
        activity.setContentView(imageView, new android.view.ViewGroup.LayoutParams(40, 40));
        GlideHelper.getInstance().loadImage(activity, imageView, "", true);
        // The empty URL must leave the view untouched, with no placeholder or error drawable set.
        assertNull(imageView.getDrawable());

        File file = new File(activity.getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GlideHelper.getInstance().loadImage(activity, imageView, file.toURI().toString(), true);
        // Up to 200 polls of 10 ms, about two seconds. Each idle runs callbacks posted to the main
        // thread, which is where the drawable gets set.
        for (int i = 0; i < 200 && imageView.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(imageView.getDrawable());
    }
}
