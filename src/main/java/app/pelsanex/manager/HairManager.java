/*
 * Builds a face avatar from a bundled model image or an image file, downloads a pelsanex's three
 * hair files, applies hair to the avatar, and tracks hair position and scale. Avatar creation
 * decodes the bitmap on the calling thread and reloads the saved position. It then analyses and
 * mixes the face on a new thread and posts the outcome to the main looper. Downloads zip three
 * requests into one path-and-body list on IoScheduler, then write the files from the MainScheduler
 * callback. After that they record the pelsanex in HairPrefs and either notify a listener or apply
 * the hair. The position and scale getters prefer the current pelsanex's own position once it has
 * been moved.
 */
package app.pelsanex.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.velvavan.analyzer.MpaRecogResult;
import com.velvavan.avatar.MPAvatar;
import com.velvavan.avatar.MPAvatarView;
import com.dorvenor.hairfitapp.R;
import com.dorvenor.hairfitapp.activity.experience.ExperienceActivity;
import com.dorvenor.hairfitapp.data.Pelsanex;
import com.dorvenor.hairfitapp.data.PelsanexPosition;
import com.dorvenor.hairfitapp.network.NetworkPelsanex;
import com.dorvenor.hairfitapp.popup.PopupProgress;
import com.dorvenor.hairfitapp.popup.SingleButtonPopupDialog;

import app.util2.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import callback.HairDownloadListener;

import okhttp3.ResponseBody;

import io.reactivex.Observable;
import app.pelsanex.io.IoScheduler;
import app.pelsanex.ui.MainScheduler;

/**
 * A process-wide holder for the current pelsanex and a fallback hair position and scale, persisted
 * through HairPrefs.
 */
public class HairManager {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static HairManager me;
	private final String TAG = "ManagerPelsanex";

	/**
	 * Set only by applyHair; the position getters and setters read it to decide whether the
	 * pelsanex's own position is used.
	 */
	private Pelsanex pelsanex = null;
	/**
	 * The four fallback values start at 0, 0, 1, 1, the same defaults loadSavedPosition restores
	 * when prefs hold nothing usable.
	 */
	private float positionX = 0;
	private float positionY = 0;
	private float scaleX = 1;
	private float scaleY = 1;

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private MpaRecogResult recogResult;

	/**
	 * Called on the main looper once the avatar has been mixed without error.
	 */
	public interface AvatarCreateListener{
		void onCreateAvatar();
	}

	public static HairManager getInstance() {

		if (me == null) me = new HairManager();

		return me;
	}

	public MpaRecogResult getRecogResult() {
		return recogResult;
	}

	public Pelsanex getPelsanex() {
		return pelsanex;
	}

	/**
	 * Opens the asset named from the index, so modelIdx 3 reads "model/model3.jpg". A missing
	 * asset or undecodable data dismisses the progress popup and shows the blocking image-load
	 * error.
	 */
	public void loadModelImage(final Context context, final PopupProgress progress,
			int modelIdx, MPAvatarView avatarView, MPAvatar mpAvatar, AvatarCreateListener listener) {
		Bitmap bitmap;
		AssetManager assetManager = context.getAssets();
		InputStream inputStream;
		try {
			inputStream = assetManager.open(String.format("model/model%d.jpg", modelIdx));
		} catch (Exception e) {
			progress.dismiss();
			showLoadError(context, context.getResources().getString(R.string.pelsanex_fail_load_image));
			return;
		}

		// decodeStream returns null rather than throwing when the data is not an image, so null is
		// the failure signal checked below.
		bitmap = BitmapFactory.decodeStream(inputStream);
		if (bitmap == null) {
			Log.d(TAG, "bitmap null");
			progress.dismiss();
			showLoadError(context, context.getResources().getString(R.string.pelsanex_fail_load_image));
			return;
		}

		createAvatarFromBitmap(context, progress, bitmap, avatarView, mpAvatar, listener);

	}

	/**
	 * Shared last step of both image loaders; the null check is repeated because it can be called
	 * with a bitmap that was never checked.
	 */
	void createAvatarFromBitmap(final Context context, final PopupProgress progress,
			Bitmap bitmap, final MPAvatarView avatarView, final MPAvatar mpAvatar, final AvatarCreateListener listener){

		if (bitmap == null) {
			Log.d(TAG, "bitmap null");
			progress.dismiss();
			showLoadError(context, context.getResources().getString(R.string.pelsanex_fail_load_image));
			return;
		}

		// The fallback position and scale are reloaded from prefs before avatar creation starts.
		getInstance().loadSavedPosition(context);

		// The heavy work runs on a plain new thread; createAvatar posts every outcome back to the
		// main looper, so the popup and listener are touched only there.
		new Thread(() -> createAvatar(context, bitmap, mpAvatar, progress, avatarView, listener)).start();
	}

	public void createAvatarFromFile(final Context context, final PopupProgress progress,
								 String path, final MPAvatarView avatarView, final MPAvatar mpAvatar, final AvatarCreateListener listener) {
		// decodeFile returns null for a missing or unreadable path as well as for bad image data.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			Log.d(TAG, "bitmap null, image path : " + path);
			progress.dismiss();
			showLoadError(context, context.getResources().getString(R.string.pelsanex_fail_load_image));
			return;
		}
		createAvatarFromBitmap(context, progress, bitmap, avatarView, mpAvatar, listener);
	}

	/**
	 * Face analysis runs first, then mixing; a nonzero mixAvatar result counts as failure. On
	 * success, initAvatarView and saveBrightness still run on this background thread before the
	 * success is posted. Any exception is logged and reported through the same failure path.
	 */
	private void createAvatar(Context context, Bitmap bitmap, MPAvatar mpAvatar, PopupProgress progress, MPAvatarView avatarView, AvatarCreateListener listener){
		try {
			Handler handler = new Handler(Looper.getMainLooper());
			BitmapManager.getInstance().analyzeFace(context, bitmap);
			if (BitmapManager.getInstance().mixAvatar(context, bitmap, mpAvatar) != 0) {
				handler.post(()->onAvatarCreateFailed(progress, context));
			} else {
				initAvatarView(mpAvatar, avatarView);
				BitmapManager.getInstance().saveBrightness(context, bitmap);
				handler.post(()->onAvatarCreated(progress, listener));
			}
		} catch (Exception e) {
			Log.e(TAG, "create avatar error !!", e);
			new Handler(Looper.getMainLooper()).post(()->onAvatarCreateFailed(progress, context));
		}
	}

	/**
	 * Uses the face-load message, unlike the image-load message shown when decoding fails.
	 */
	private void onAvatarCreateFailed(PopupProgress progress, Context context){
		progress.dismiss();
		showLoadError(context, context.getResources().getString(R.string.pelsanex_fail_load_face));
	}

	/**
	 * The listener may be null, in which case only the popup is dismissed.
	 */
	private static void onAvatarCreated(PopupProgress progress, AvatarCreateListener listener){
		progress.dismiss();
		if (listener != null){
			listener.onCreateAvatar();
		}
	}

	/**
	 * zip emits once, and only when all three downloads succeed. An error in any of them goes to
	 * onHairDownloadFailed, which deletes the hair directory. Exceptions thrown while building the
	 * pipeline are only logged.
	 */
	public void downloadHair(Context context, Pelsanex pelsanex, PopupProgress progress, HairDownloadListener listener) {
		try {
			Log.d(TAG, "down load hair");
			Log.d(TAG, "down load hair idx : " + pelsanex.getIdx());

			progress.show();

			// File names are appended to this path with no separator, so it must end with one.
			String filePath = FileManager.PathProvider.getHairDir(context, pelsanex.getIdx());
			FileManager.getInstance().ensureDir(filePath);

			ApiClient<NetworkPelsanex> pelsanexNetwork = new ApiClient<>();
			NetworkPelsanex pelsanexClient = pelsanexNetwork.createPlainService(NetworkPelsanex.class);

			Observable.zip(
					pelsanexClient.downloadFile(pelsanex.getHairPath()),
					pelsanexClient.downloadFile(pelsanex.getMeshPath()),
					pelsanexClient.downloadFile(pelsanex.getHairDyeingPath()),
					(hairStream, meshStream, dyeStream) -> buildHairFileList(filePath, hairStream, meshStream, dyeStream)) // 다운 받은 3개의 파일을 전달받아 리스트에 보관합니다.
					.subscribeOn(IoScheduler.get()) // [다운 => 리스트 구성]하는 작업을 백그라운드 스케쥴러로 옮깁니다.
					.observeOn(MainScheduler.get())
					// 구독한 옵저버가 onNext 로 넘어온 파일정보를 비동기로 전달받아 파일에 저장합니다.
					.subscribe( list -> onHairsDownloaded(progress, context, pelsanex, listener, list) ,
							e -> onHairDownloadFailed(progress, filePath, context, e)
					);

		} catch (Exception e) {
			Log.e(TAG, "download hair error !!", e);
		}
	}

	/**
	 * Pairs each body with its target path in the fixed order hair, mesh, dye. For a directory D
	 * the paths are Dhair.png, Dhair_mesh.bin and Dhair_dyeing.png.
	 */
	private static List<Pair<String, ResponseBody>> buildHairFileList(String filePath, ResponseBody hair, ResponseBody mesh, ResponseBody dye){ // 다운 받은 3개의 파일을 하나로 리스트를 구성합니다.
		final Pair<String, ResponseBody> hairFile = new Pair<>(filePath+"hair.png", hair);
		final Pair<String, ResponseBody> meshFile = new Pair<>(filePath+"hair_mesh.bin", mesh);
		final Pair<String, ResponseBody> dyeFile = new Pair<>(filePath+"hair_dyeing.png", dye);
		final List<Pair<String, ResponseBody>> files = new ArrayList<>();
		files.add(hairFile);
		files.add(meshFile);
		files.add(dyeFile);
		return files;
	}

	/**
	 * The files are written before the pelsanex is recorded in prefs. The listener hears
	 * onDownloadComplete first, then onSelect. A file that fails to save makes it a failed download.
	 */
	private void onHairsDownloaded(PopupProgress progress, Context context, Pelsanex pelsanex,
									HairDownloadListener listener, List<Pair<String, ResponseBody>> files){ // 다운로드한 3개의 파일을 디스크에 저장합니다.
		boolean saved = true;
		for (Pair<String, ResponseBody> file : files) {
			// &= does not short-circuit, so every file is still written after one fails. Results
			// true, false, true leave saved false.
			saved &= saveStreamToFile(file);
		}
		if (!saved) {
			// The throwable is null because the failure came from disk, not the network. Deleting
			// the directory removes the files that did get written.
			onHairDownloadFailed(progress, FileManager.PathProvider.getHairDir(context, pelsanex.getIdx()), context, null);
			return;
		}
		progress.dismiss();
		// The prefs entry is written only after all three files are on disk.
		HairPrefs.saveDownloadedHair(context, pelsanex);
		if (listener != null){
			listener.onDownloadComplete();
			listener.onSelect(pelsanex);
		}
	}

	/**
	 * Same download pipeline as downloadHair, but success ends in applyHair rather than in a
	 * listener.
	 */
	public void downloadAndApplyHair(Context context, Pelsanex pelsanex, PopupProgress progress,
									 MPAvatar mpAvatar, MPAvatarView avatarView) {
		try {
			// A pelsanex already on disk is applied directly, with no progress popup and no network
			// call.
			if (FileManager.getInstance().isPelsanexDownloaded(context, pelsanex)) {
				applyHair(context, pelsanex, mpAvatar, avatarView);
				return;
			}

			Log.d(TAG, "down load from url");
			Log.d(TAG, "down load hair idx : " + pelsanex.getIdx());
			progress.show();

			String filePath = FileManager.PathProvider.getHairDir(context, pelsanex.getIdx());
			FileManager.getInstance().ensureDir(filePath);


			ApiClient<NetworkPelsanex> pelsanexNetwork = new ApiClient<>();
			NetworkPelsanex pelsanexClient = pelsanexNetwork.createPlainService(NetworkPelsanex.class);

			Observable.zip(
					pelsanexClient.downloadFile(pelsanex.getHairPath()),
					pelsanexClient.downloadFile(pelsanex.getMeshPath()),
					pelsanexClient.downloadFile(pelsanex.getHairDyeingPath()),
					(hairStream, meshStream, dyeStream) -> buildSelectHairFileList(filePath, hairStream, meshStream, dyeStream)) // 다운 받은 3개의 파일을 전달받아 리스트에 보관합니다.
					.subscribeOn(IoScheduler.get()) // [다운 => 리스트 구성]하는 작업을 백그라운드 스케쥴러로 옮깁니다.
					.observeOn(MainScheduler.get())
					.subscribe( list -> onSelectHairsDownloaded(progress, context, pelsanex, mpAvatar, avatarView, list) ,
							e -> onSelectDownloadFailed(progress, filePath, context, e)
					);


		} catch (Exception e) {
			Log.e(TAG, "download hair error !!", e);
		}

	}

	/**
	 * Builds the same list, in the same order, as buildHairFileList.
	 */
	private static List<Pair<String, ResponseBody>> buildSelectHairFileList(String filePath, ResponseBody hair, ResponseBody mesh, ResponseBody dye){ // 다운 받은 3개의 파일을 하나로 리스트를 구성합니다.
		final Pair<String, ResponseBody> hairFile = new Pair<>(filePath+"hair.png", hair);
		final Pair<String, ResponseBody> meshFile = new Pair<>(filePath+"hair_mesh.bin", mesh);
		final Pair<String, ResponseBody> dyeFile = new Pair<>(filePath+"hair_dyeing.png", dye);
		final List<Pair<String, ResponseBody>> files = new ArrayList<>();
		files.add(hairFile);
		files.add(meshFile);
		files.add(dyeFile);
		return files;
	}

	private void onSelectHairsDownloaded(PopupProgress progress, Context context, Pelsanex pelsanex,
										MPAvatar mpAvatar, MPAvatarView avatarView, List<Pair<String, ResponseBody>> files){ // 다운로드한 3개의 파일을 디스크에 저장합니다.
		// Same all-files rule as onHairsDownloaded: every file is attempted, and one failure fails
		// the whole download.
		boolean saved = true;
		for (Pair<String, ResponseBody> file : files) {
			saved &= saveStreamToFile(file);
		}
		if (!saved) {
			onSelectDownloadFailed(progress, FileManager.PathProvider.getHairDir(context, pelsanex.getIdx()), context, null);
			return;
		}
		progress.dismiss();
		HairPrefs.saveDownloadedHair(context, pelsanex);
		// Applied only after prefs record the download, so a later call for the same pelsanex can
		// take the direct path.
		applyHair(context, pelsanex, mpAvatar, avatarView);
	}



	/**
	 * Copies the body to its path, replacing any existing file. Returns false instead of throwing
	 * on any exception, which is logged.
	 */
	private boolean saveStreamToFile(Pair<String, ResponseBody> fileWithSuffix) {
		try {
			Log.d(TAG, "down load hair copy to disk");
			String fullName = fileWithSuffix.first;
			ResponseBody streamSource = fileWithSuffix.second;
			File file = new File(fullName);

			final byte[] buffer = new byte[4096];

			streamSource.contentLength();
			// The streams close when the block ends
			try (InputStream input = streamSource.byteStream(); OutputStream output = new FileOutputStream(file)) {
				int n;
				// read returns -1 at end of stream and may fill less than the 4096-byte buffer, so
				// only the first n bytes are written.
				while (-1 != (n = input.read(buffer))) {
					output.write(buffer, 0, n);
				}
				output.flush();
			}

			return true;
		} catch (IOException e) {
			Log.e(TAG, "io exception", e);
		} catch (Exception e) {
			Log.e(TAG, "exception", e);
		}
		return false;
	}

	/**
	 * e is null when a file failed to save rather than to download. deleteFile is given the whole
	 * hair directory.
	 */
	private void onSelectDownloadFailed(PopupProgress progress, String filePath, Context context, Throwable e){
		progress.dismiss();
		FileManager.getInstance().deleteFile(filePath);
		Log.d(TAG, "save path : " + filePath);
		Log.e(TAG, "down load hair error !!", e);
		Toast.makeText(context, context.getString(R.string.pelsanex_fail_hair_download), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same steps as onSelectDownloadFailed; it is the failure path used by downloadHair.
	 */
	private void onHairDownloadFailed(PopupProgress progress, String filePath, Context context, Throwable e){
		progress.dismiss();
		FileManager.getInstance().deleteFile(filePath);
		Log.d(TAG, "save path : " + filePath);
		Log.e(TAG, "down load hair error !!", e);
		Toast.makeText(context, context.getString(R.string.pelsanex_fail_hair_download), Toast.LENGTH_SHORT).show();
	}

	public void applyHair(Context context, Pelsanex pelsanex, MPAvatar mpAvatar, MPAvatarView avatarView) {
		try {
			// The pelsanex is stored first, so the position and scale getters follow it even if a
			// later call in this block throws.
			this.pelsanex = pelsanex;
			
			// The hair folder is built from the root and index, so idx 12 loads from the root
			// followed by "/hair12/".
			mpAvatar.SetHair(FileManager.PathProvider.getHairRootDir(context) + "/hair"+pelsanex.getIdx()+"/");
			// Called after the pelsanex field is updated, so the view is refreshed for the new
			// hair.
			avatarView.setPositionCurrentHair();
			avatarView.setScaleCurrentHair();

			int brightness = HairPrefs.getModelBrightness(context);

			// Brightness 1 to 100 becomes an equal grey tint on all three channels, so 80 gives
			// 0.8f. The unset default 0, or any value out of range, leaves the tint unchanged.
			if (brightness > 0 && brightness <= 100) {
				float value = brightness / 100f;
				mpAvatar.SetHairColor(value, value, value);
				Log.d(TAG, "setHair, adj : " + value);
			}

			// The dye colour is applied after the brightness tint and only when the pelsanex
			// carries a dye.
			if (pelsanex.getDye() != null) {
				Log.d(TAG, pelsanex.getDye().toString());
				HairColorManager.getInstance().applyDyeColor(mpAvatar, pelsanex.getDye(), pelsanex.getDyeingProgress());
			}

		} catch (Exception e) {
			// Errors are only logged; the pelsanex field may already point to the new hair.
			Log.e(TAG, "select hair error !!", e);
		}
	}

	/**
	 * Reached from the background thread in createAvatar; failures are only logged.
	 */
	public void initAvatarView(MPAvatar mpAvatar, MPAvatarView avatarView) {
		try {
			mpAvatar.SetUnconsciousGain(0.6f);
			avatarView.refreshSurfaceSize();
		} catch (Exception e) {
			Log.e(TAG, "init avatar view error !!", e);
		}
	}

	/**
	 * Deletes the temp image path, then shows a dialog that cannot be cancelled, so its single
	 * button is the only way out.
	 */
	private void showLoadError(Context context, String message) {
		File file = new File(FileManager.PathProvider.getTempImagePath(context));
		FileManager.deleteRecursive(file);
		SingleButtonPopupDialog dialog = new SingleButtonPopupDialog(context,
				message, () -> returnToAvatarSelect(context)
		);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * The context must be an ExperienceActivity, or this cast throws when the button is pressed.
	 */
	private static void returnToAvatarSelect(Context context) {
		ExperienceActivity experienceActivity = (ExperienceActivity) context;
		experienceActivity.showPopupSelectAvatar();
	}

	public void savePosition(Context context) {
		// Order x, y, scaleX, scaleY is the order loadSavedPosition reads back.
		float[] data = {positionX, positionY, scaleX, scaleY};
		HairPrefs.saveHairPosition(context, data);
	}

	public void loadSavedPosition(Context context) {
		float[] data = HairPrefs.loadHairPosition(context);
		// null means nothing was saved. Any array not exactly four long is also treated as unsaved
		// and resets the defaults.
		if (data == null || data.length != 4) {
			positionX = 0;
			positionY = 0;
			scaleX = 1;
			scaleY = 1;
		} else {
			positionX = data[0];
			positionY = data[1];
			scaleX = data[2];
			scaleY = data[3];
		}
	}

	/**
	 * The manager fields and prefs are always updated. The pelsanex's own position is updated and
	 * marked moved only when a pelsanex with a position is set.
	 */
	public void setPosition(float x, float y, Context context) {
		positionX = x;
		positionY = y;
		savePosition(context);

		if (pelsanex == null) return;

		PelsanexPosition position = pelsanex.getPosition();
		if (position == null) return;

		// A fresh array is stored on each call, so no array is shared with the caller.
		position.setPosition(new float[] {x, y});
		position.setMoved(true);
	}

	public void setScale(float x, float y, Context context) {
		scaleX = x;
		scaleY = y;
		savePosition(context);

		if (pelsanex == null) return;

		PelsanexPosition position = pelsanex.getPosition();
		if (position == null) return;

		position.setScale(new float[] {x, y});
		position.setMoved(true);
	}

	public void setRecogResult(MpaRecogResult recogResult) {
		this.recogResult = recogResult;
	}

	/**
	 * A pelsanex's own position wins only once it has been moved; until then the manager's stored
	 * values are used. The same rule holds for the other three getters.
	 */
	public float getPositionX() {
		if (pelsanex == null) return positionX;
		PelsanexPosition position = pelsanex.getPosition();
		if (position == null) return positionX;
		if (!position.isMoved()) return positionX;
		// Index 0 is x, matching the array order stored by setPosition.
		return pelsanex.getPosition().getPosition()[0];
	}

	public float getPositionY() {
		if (pelsanex == null) return positionY;
		PelsanexPosition position = pelsanex.getPosition();
		if (position == null) return positionY;
		if (!pelsanex.getPosition().isMoved()) return positionY;
		return pelsanex.getPosition().getPosition()[1];
	}

	public float getScaleX() {
		if (pelsanex == null) return scaleX;
		PelsanexPosition position = pelsanex.getPosition();
		if (position == null) return scaleX;
		if (!position.isMoved()) return scaleX;
		// Index 0 of the scale array is x, as stored by setScale.
		return pelsanex.getPosition().getScale()[0];
	}

	public float getScaleY() {
		if (pelsanex == null) return scaleY;
		PelsanexPosition position = pelsanex.getPosition();
		if (position == null) return scaleY;
		if (!pelsanex.getPosition().isMoved()) return scaleY;
		return pelsanex.getPosition().getScale()[1];
	}
}
