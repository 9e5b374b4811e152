/*
 * Lazily kept single instance that prepares local storage and copies the bundled assets under res
 * into it through FileManager.
 */
package app.util2;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import app.pelsanex.manager.FileManager;

public class AssetInstaller {
	private static AssetInstaller instance = null;

	public static AssetInstaller getInstance() {
		if(null == instance) {
			instance = new AssetInstaller();
		}
		return instance;
	}

	public void installAssets(Context context) {
		try {
			// The directories are created before the copy. Any exception skips the remaining step
			// and is only logged, so callers never see a failure.
			FileManager.getInstance().createDirectories(context);
			FileManager.getInstance().copyAssetsToLocal(context, "res");
		} catch (IOException e) {
			Log.e("BaseApplication", "assets i/o exception error !!", e);
		} catch (Exception e) {
			Log.e("BaseApplication", "assets error !!", e);
		}
	}
}
