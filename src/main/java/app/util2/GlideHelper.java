package app.util2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import o2.h_2;

import x1.j_2;
import x1.q_2;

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
	 * Both callbacks return false and ignore their arguments, including imageView.
	 */
	private n2.e_2 createListener(final ImageView imageView) {
		return new n2.e_2() {
			@Override
			public boolean a(q_2 error, Object model, h_2 target, boolean isFirstResource) {
				return false;
			}

			@Override
			public boolean b(Object resource, Object model, h_2 target, u1.a_2 dataSource, boolean isFirstResource) {
				return false;
			}
		};
	}

	/**
	 * The circle flag only adds one more option call to the base options.
	 */
	private n2.f_2 createOptions(boolean circle) {
		n2.f_2 options = new n2.f_2().j(j_2.a);
		options = (circle)? options.e() : options;
		return options;
	}

	/**
	 * A null or empty URL returns early, leaving the ImageView as it was.
	 */
	public void loadImage(Context context, ImageView imageView, String imageUrl, boolean circle) {
		if(TextUtils.isEmpty(imageUrl)) {
			Log.d(TAG, "image url is null");
			return;
		}
		Glide.with(context)
				.p(imageUrl)
				.c(createOptions(circle))
				.O0(createListener(imageView))
				.M0(imageView);
	}
}
