/*
 * Sends an image file on disk to another app, through an ACTION_SEND intent aimed at a fixed
 * package, a share dialog, or the system chooser. Each method returns silently when the file does
 * not exist and catches its own failures, logging them and in some cases showing a toast. Files
 * are passed as FileProvider content URIs, and some methods keep plain file URIs only for API
 * levels below 24.
 */
package app.util2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dorvenor.hairfitapp.R;

import java.io.File;
import java.util.List;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

public class ShareHelper {
	private final String TAG = "HelperShare";
	private static ShareHelper instance;

	public static ShareHelper getInstance() {
		if(null == instance) {
			instance = new ShareHelper();
		}
		return instance;
	}
	
	public void shareToKakao(Context context, String filePath) {
		try {
			Log.d(TAG, "kakao share : " + filePath);
			File shareFile = new File(filePath);
			if(!shareFile.exists()) {
				return; 
			}
			// Starts from the package's launch intent and turns it into a send. If the package is
			// not installed, this yields null, the next call throws, and the catch shows the
			// failure toast.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
			intent.setAction(Intent.ACTION_SEND);
			intent.setPackage("com.kakao.talk");
			intent.setType("image/*");
			// The authority must match the FileProvider declared for the app, or getUriForFile
			// throws.
			Uri imageUri = FileProvider.getUriForFile(context, "com.example.styleapp.fileprovider", shareFile);
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
			context.startActivity(intent);
			
		} catch(Exception e) {
			Log.e(TAG, "kakao share error!! : ", e);
			
			Toast.makeText(context, R.string.fail_share_kakao, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void shareToInstagram(Context context, String filePath) {
		try {
			Log.d(TAG, "instagram share : " + filePath);
			File shareFile = new File(filePath);
			if(!shareFile.exists()) {
				return; 
			}

			Uri uri;
			// From API 24 on, a file URI leaving the app throws FileUriExposedException, so a
			// content URI is used there instead.
			if (Build.VERSION.SDK_INT >= 24) {
				FacebookSdk.getApplicationContext().getPackageName();
				uri = FileProvider.getUriForFile(context, "com.example.styleapp.fileprovider", shareFile);
			} else {
				uri = Uri.fromFile(shareFile);
			}

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");

			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_TEXT, "StyleApp");
			intent.setPackage("com.instagram.android");

			context.startActivity(intent);

		} catch(ActivityNotFoundException e) {
			Toast.makeText(context, R.string.fail_share_instagram, Toast.LENGTH_SHORT).show();
		} catch(Exception e) {
			Log.e(TAG, "instagram share fail : ", e);
		}
	}
	
	public void shareToFacebook(Activity activity, String filePath) {
		try {
			Log.d(TAG, "facebook share : " + filePath);
			File shareFile = new File(filePath);
			if(!shareFile.exists()) {
				return; 
			}

			ShareHashtag content = new ShareHashtag.Builder()
				.setHashtag("#StyleApp")
				.build();

			// The photo is given as a file URI built from the raw path.
			SharePhoto photo = new SharePhoto.Builder()
				.setImageUrl(Uri.parse("file://" + filePath))
				.build();

			SharePhotoContent shareContent = new SharePhotoContent.Builder()
				.setShareHashtag(content)
				.addPhoto(photo)
				.build();
				
			// Checks whether the share dialog can present photo content. If it cannot, a toast is
			// shown instead.
			if(ShareDialog.canShow(SharePhotoContent.class)) {
				ShareDialog shareDialog = new ShareDialog(activity);
				shareDialog.show(shareContent);
			} else {
				Toast.makeText(activity, activity.getString(R.string.not_install_facebook), Toast.LENGTH_SHORT).show();
			}

		} catch(Exception e) {
			Log.e(TAG, "share facebook error !!", e);
			
			Toast.makeText(activity, R.string.fail_share_facebook, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void shareToOthers(Context context, String filePath) {
		try {
			Log.d(TAG, "others share : " + filePath);
			File shareFile = new File(filePath);
			if(!shareFile.exists()) {
				return; 
			}
			
			Uri uri;
			if (Build.VERSION.SDK_INT >= 24) {
				uri = FileProvider.getUriForFile(context, "com.example.styleapp.fileprovider", shareFile);
			} else {
				uri = Uri.fromFile(shareFile);
			}
			
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);		
			sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
			sharingIntent.setType("image/*");
			// Lets the receiving app read the content URI.
			sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
			Intent intent = Intent.createChooser(sharingIntent, "공유하기");
			List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// Grants the URI to each package that resolves the chooser intent, before the chooser
			// is started.
			for(ResolveInfo resolveInfo : resInfoList){
				String packageName = resolveInfo.activityInfo.packageName;
				context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			context.startActivity(Intent.createChooser(sharingIntent, "공유하기"));
		} catch(Exception e) {
			Log.e(TAG, "share others error !!", e);
		}
	}
}
