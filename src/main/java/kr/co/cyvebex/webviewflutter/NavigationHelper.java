package kr.co.cyvebex.webviewflutter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * Sends the links that a page cannot open itself (intent:, market:, tel:) out of the web view, as
 * the app's web screens do; returns true for a link it took.
 */
public class NavigationHelper {
    public static boolean handleUrl(WebView view, String url) {
        Context context = view.getContext();
        try {
            if (url.startsWith("intent:")) {
                Intent intent = limitToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                String packageName = intent.getPackage();
                if (packageName != null && context.getPackageManager().getLaunchIntentForPackage(packageName) == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                }
                context.startActivity(intent);
                return true;
            } else if (url.startsWith("market:")) {
                context.startActivity(limitToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME)));
                return true;
            } else if (url.startsWith("tel:")) {
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                return true;
            }
        } catch (URISyntaxException | ActivityNotFoundException e) {
            Log.e("NavigationHelper", "cannot open " + url, e);
        }
        return false;
    }

    /**
     * Adds the browsable category and clears any explicit component and selector, so a parsed link
     * only reaches activities that accept links from a browser.
     */
    private static Intent limitToBrowsable(Intent intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        return intent;
    }
}
