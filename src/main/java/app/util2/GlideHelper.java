/*
 * Loads an image URL into an ImageView with Glide, caching every loaded form on disk and
 * optionally cropping it to a circle. An empty URL is logged and skipped.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class GlideHelper {
	private final String TAG = "HelperGlide";
	private static GlideHelper instance = null;

	public static GlideHelper getInstance() {
		if(null == instance) {
			return new GlideHelper();
		}
		return instance;
	}

	/**
	 * Both callbacks return false, so Glide goes on with its own handling and sets either the
	 * image or the error drawable on the target.
	 */
	private RequestListener createListener(final ImageView imageView) {
		return new RequestListener() {
			@Override
			public boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
				return false;
			}
		};
	}

	private RequestOptions createOptions(boolean circle) {
		RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
		// circleCrop returns new options, so the result is reassigned.
		options = (circle)? options.circleCrop() : options;
		return options;
	}

	public void loadImage(Context context, ImageView imageView, String imageUrl, boolean circle) {
		// Catches both null and empty strings, so no request is started for them.
		if(TextUtils.isEmpty(imageUrl)) {
			Log.d(TAG, "image url is null");
			return;
		}
		Glide.with(context)
				.load(imageUrl)
				.apply(createOptions(circle))
				.listener(createListener(imageView))
				.into(imageView);
	}
}
