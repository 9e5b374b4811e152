/*
 * Shadows FileChooserParams.parseResult, turning a chooser activity's result into the one picked
 * uri, or null when it was cancelled or carries no data.
 */
package launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Android's WebView provider part that Robolectric lacks: the files of a file chooser's result.
 */
@Implements(WebChromeClient.FileChooserParams.class)
public class ShadowFileChooserParams {
    @Implementation
    protected static Uri[] parseResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) return null;
        // Only the intent's data uri is read, so files passed in its ClipData are not returned.
        return new Uri[]{data.getData()};
    }
}
