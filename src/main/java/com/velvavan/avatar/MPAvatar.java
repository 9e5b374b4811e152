/*
 * Wraps the native mpavatar library for building and editing a face avatar. Each public method
 * forwards to a static native function and passes its int or boolean result straight back. Only
 * two values are kept in Java: the hair directory recorded by SetHair, which SetHairByOrigin and
 * SetHairColorByDyeingImg reuse later, and the last gain given to SetUnconsciousGain. Because the
 * natives are static, every instance calls the same native functions.
 */
package com.velvavan.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import com.velvavan.analyzer.MpaRecogResult;

public class MPAvatar {
	static {
		// Must run before any native method here is called; MPAvatarRenderer loads the same
		// library too, so either class can load it first.
		System.loadLibrary("mpavatar");
	}

	/**
	 * Java-side copy of the last gain, so getUnconsciousGain needs no native call; it stays 0
	 * until SetUnconsciousGain runs.
	 */
	private float mUnconsciousGain = 0;
	/**
	 * Hair directory from the last SetHair call; null before the first call.
	 */
	private String mPath;

	private static native boolean nativeIsReady();
	private static native int nativeCreateAvatar(final Bitmap bitmap, final String path);
	private static native int nativeCreateAvatarWithAnalyze(final Bitmap bitmap, final String path, final MpaRecogResult result);
	private static native int nativeChangeAvatar(final String path);
	
	private static native void nativeStoreFaceBin(String binPath);
	
	private static native void nativeSetBald();
	private static native void nativeClearBald();
	private static native int nativeSetHairColor(float r, float g, float b);
	private static native int nativeSetHairColorTexture(Bitmap image, int r, int g, int b, int alpha);
	private static native int nativeSetHair(String dir);
	private static native void nativeClearHair();
	private static native void nativeSetUnconsciousGain(float gain);
	
	private static native int nativeGetMpfp(MPFeaturePoint pf);
	private static native int nativeApplyMpfp(Bitmap bitmap, String new_dir, MPFeaturePoint pf);
	
	public void StoreFaceBin(String binPath) {
		nativeStoreFaceBin(binPath);
	}
	
	public boolean isReady() {
		return nativeIsReady();
	}
	
	public int CreateAvatar(final Bitmap bitmap, final String path) {
		return nativeCreateAvatar(bitmap,path);
	}
	
	public int CreateAvatarWithAnalyze(final Bitmap bitmap, final String path, final MpaRecogResult result) {
		return nativeCreateAvatarWithAnalyze(bitmap, path, result);
	}

	public int ChangeAvatar(final String path) {
		return nativeChangeAvatar(path);
	}
	
	public void SetBald() {
		nativeSetBald();
	}
	
	public void ClearBald() {
		nativeClearBald();
	}
	
	public int SetHairColor(float r, float g , float b)	{
		return nativeSetHairColor(r,g,b);
	}
	
	public int SetHairColorTexture(Bitmap dyeing_img, int mask_r,int mask_g, int mask_b, int mask_a)	{
		Log.d("MPAvatar", String.format("r:%d, g:%d, b:%d, alpah:%d", mask_r,mask_g, mask_b, mask_a));
		return nativeSetHairColorTexture(dyeing_img, mask_r,mask_g, mask_b, mask_a);
	}

	public int SetHairColorByDyeingImg(int mask_r,int mask_g, int mask_b, int mask_a) {
		Log.d("MPAvatar", String.format("r:%d, g:%d, b:%d, alpah:%d", mask_r,mask_g, mask_b, mask_a));
		// mPath is joined with no separator, so it must end in one. Before any SetHair call it is
		// null, the path becomes "nullhair_dyeing.png", decoding fails and the colour fallback
		// below is taken.
		String path = mPath + "hair_dyeing.png";
		Log.d("MPAvatar",path);
		Bitmap b = BitmapFactory.decodeFile(path);
		if(b != null) {
			Matrix m = new Matrix();
		    m.setScale(1, -1);//y軸反転
			Bitmap bmp = Bitmap.createBitmap(b, 0,0,b.getWidth(),b.getHeight(),m,false);
			return SetHairColorTexture(bmp,mask_r,mask_g, mask_b, mask_a);
		} else {
			// Used when the image is missing or cannot be decoded: the mask ints widen to floats
			// unchanged (200 becomes 200.0f) and alpha is dropped.
			return SetHairColor(mask_r,mask_g, mask_b);
		}
	}
	public int SetHair(final String path) {
		mPath = path;
		return nativeSetHair(path);
	}
	public int SetHairByOrigin() {
		// Reapplies the directory stored by the last SetHair, and passes null if SetHair was never
		// called.
		return nativeSetHair(mPath);
	}
	public void ClearHair() {
		nativeClearHair();
	}
	public void SetUnconsciousGain(float gain) {
		mUnconsciousGain = gain;
		nativeSetUnconsciousGain(gain);
	}
	public float getUnconsciousGain() {
		return mUnconsciousGain;
	}
	public int GetMpfp(MPFeaturePoint mpfp) {
		return nativeGetMpfp(mpfp);
	}
	
	public int ApplyMpfp(Bitmap mImg, String apply_dir, MPFeaturePoint mpfp) {
		return nativeApplyMpfp(mImg, apply_dir, mpfp);
	}
}
