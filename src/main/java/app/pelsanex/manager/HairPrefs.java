/*
 * Static accessors over one private SharedPreferences file. The file handle is looked up once and
 * cached in a static field. Scalars are stored directly; arrays, feature points and pelsanex
 * objects are stored as Gson JSON strings. Every write goes through apply, which updates the
 * in-memory values at once and writes to disk asynchronously.
 */
package app.pelsanex.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvavan.avatar.MPFeaturePoint;
import com.dorvenor.hairfitapp.data.Pelsanex;

import java.lang.reflect.Type;

public class HairPrefs {

	/**
	 * Filled from the first context passed to getPreferences; the contexts of later calls are not
	 * used for the lookup.
	 */
	private static SharedPreferences preferences;
	private static final String PREFERENCE_FILE_NAME = "PREFERENCE_CODE";
	private static final String TIP_EXPERIENCE_EDIT = "TIP_EXPERIENCE_EDIT";
	private static final String KEY_USER_TOKEN = "KEY_USER_TOKEN";
	private static final String MP_FEATURE_POINT = "MP_FEATURE_POINT";
	private static final String HAIR_POSITION = "HAIR_POSITION";
	private static final String KEY_ANALYSIS_RESULT = "KEY_ANALYSIS_RESULT";
	private static final String KEY_MODEL_BRIGHTNESS = "KEY_MODEL_BRIGHTNESS";

	private static final String KEY_IS_USED_NOTICE_TELRIRIX = "KEY_IS_USED_NOTICE_TELRIRIX";
	private static final String KEY_IS_USED_TUTORIAL_TELRIRIX = "KEY_IS_USED_TUTORIAL_TELRIRIX";
	private static final String KEY_IS_USED_TUTORIAL_TELRIRIX_HAIR = "KEY_IS_USED_TUTORIAL_TELRIRIX_HAIR";
	/**
	 * Prefix completed with a pelsanex index to give one key per downloaded hair.
	 */
	private static final String DOWNLOAD_PELSANEX = "DOWNLOAD_PELSANEX_";

	public static SharedPreferences getPreferences(Context context) {
		if (preferences == null) {
			preferences = context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
		}
		return preferences;
	}

	public static String getUserToken(Context context) {
		SharedPreferences pref = getPreferences(context);
		return pref.getString(KEY_USER_TOKEN, null);

	}

	public static void saveUserToken(Context context, String token) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(KEY_USER_TOKEN, token);
		edit.apply();
	}

	public static void setExperienceEditTip(Context context, Boolean bool) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(TIP_EXPERIENCE_EDIT, bool);
		edit.apply();
	}

	public static boolean isExperienceEditTipShown(Context context) {
		SharedPreferences pref = getPreferences(context);
		return pref.getBoolean(TIP_EXPERIENCE_EDIT, false);
	}

	public static void saveFeaturePoint(Context context, MPFeaturePoint featurePoint) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(MP_FEATURE_POINT, new Gson().toJson(featurePoint));
		edit.apply();
	}

	/**
	 * Returns whatever Gson parses from the stored string; no emptiness check is made here, unlike
	 * loadHairPosition.
	 */
	public static MPFeaturePoint loadFeaturePoint(Context context) {
		SharedPreferences pref = getPreferences(context);
		String json = pref.getString(MP_FEATURE_POINT, "");
		return new Gson().fromJson(json, MPFeaturePoint.class);
	}

	public static void saveHairPosition(Context context, float[] positions) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(HAIR_POSITION, new Gson().toJson(positions));
		edit.apply();
	}

	/**
	 * Returns null when nothing has been saved, which HairManager.loadSavedPosition treats as the
	 * default position and scale.
	 */
	public static float[] loadHairPosition(Context context) {
		SharedPreferences pref = getPreferences(context);
		String json = pref.getString(HAIR_POSITION, "");
		if(json.isEmpty()) return null;
		else {
			Type type = new TypeToken<float[]>(){}.getType();
			// The TypeToken tells Gson to build a primitive float array from the JSON.
			return new Gson().fromJson(json, type);
		}

	}

	public static void saveAnalysisResult(Context context, float[] result) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString(KEY_ANALYSIS_RESULT, new Gson().toJson(result));
		edit.apply();
	}

	public static void saveModelBrightness(Context context, int result) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(KEY_MODEL_BRIGHTNESS, result);
		edit.apply();
	}

	/**
	 * Returns 0 when never saved; HairManager treats 0 as no brightness tint.
	 */
	public static int getModelBrightness(Context context) {
		SharedPreferences pref = getPreferences(context);
		return pref.getInt(KEY_MODEL_BRIGHTNESS, 0);
	}

	public static void setNoticeTime(Context context, long millis) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putLong(KEY_IS_USED_NOTICE_TELRIRIX, millis);
		edit.apply();
	}

	/**
	 * Returns 0 when no time has been stored.
	 */
	public static long getNoticeTime(Context context) {
		SharedPreferences pref = getPreferences(context);
		return pref.getLong(KEY_IS_USED_NOTICE_TELRIRIX, 0);
	}

	public static void setTutorialTelririxUsed(Context context, boolean bool) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(KEY_IS_USED_TUTORIAL_TELRIRIX, bool);
		edit.apply();
	}

	public static boolean isTutorialTelririxUsed(Context context) {
		SharedPreferences pref = getPreferences(context);
		return pref.getBoolean(KEY_IS_USED_TUTORIAL_TELRIRIX, false);
	}

	public static void setHairTutorialUsed(Context context, boolean bool) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(KEY_IS_USED_TUTORIAL_TELRIRIX_HAIR, bool);
		edit.apply();
	}

	public static boolean isHairTutorialUsed(Context context) {
		SharedPreferences pref = getPreferences(context);
		return pref.getBoolean(KEY_IS_USED_TUTORIAL_TELRIRIX_HAIR, false);
	}

	public static void saveDownloadedHair(Context context, Pelsanex pelsanex) {
		SharedPreferences pref = getPreferences(context);
		SharedPreferences.Editor edit = pref.edit();
		// One entry per hair index, holding the whole pelsanex as JSON: idx 12 is stored under
		// "DOWNLOAD_PELSANEX_12".
		edit.putString(DOWNLOAD_PELSANEX+pelsanex.getIdx(), new Gson().toJson(pelsanex));
		edit.apply();
	}

	/**
	 * Only the argument's index is used for the lookup; the result is the pelsanex exactly as it
	 * was saved at download time.
	 */
	public static Pelsanex loadDownloadedHair(Context context, Pelsanex pelsanex) {
		SharedPreferences pref = getPreferences(context);
		String json = pref.getString(DOWNLOAD_PELSANEX+pelsanex.getIdx(), "");
		return new Gson().fromJson(json, Pelsanex.class);
	}
}
