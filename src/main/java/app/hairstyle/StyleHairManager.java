/*
 * Fetches hairstyle lists page by page, caches them per gender or type and per version, and
 * downloads a chosen style's detail and image files into local storage. loadList shares the page
 * counter, the loading flag and the current list with getHair and getCount, so a screen reads
 * items through those after each callback. A download runs downloadHairById, then a detail request
 * carrying the loader's softness and nose values, then onHairSelected, which stores the selection
 * and starts the file download. Network work runs on the IO scheduler and its results are
 * delivered on the main scheduler. Only the instance from getInstance has a loader set.
 */
package app.hairstyle;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.data.ResultList;
import com.dorvenor.hairfitapp.data.StyleHair;
import com.dorvenor.hairfitapp.data.StyleImage;
import com.dorvenor.hairfitapp.network.NetworkTelririx;
import com.dorvenor.hairfitapp.type.TypeLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.context.AppGlobals;

import app.util2.ApiClient;
import app.util2.ValidationHelper;

import app.pelsanex.manager.ErrorHandler;
import app.pelsanex.manager.FileManager;

import styleparams.StyleParamLoader;

import app.pelsanex.io.IoScheduler;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import app.pelsanex.ui.MainScheduler;

import app.pelsanex.callback.ResultCallback;

public class StyleHairManager {
    /**
     * Shared instance, created lazily by getInstance; an object built with the public constructor
     * gets no loader.
     */
    private static StyleHairManager instance;
    final String tag = "ManagerStyleHair";
    /**
     * Supplies the softness level and nose diameter sent with each detail request; only
     * ensureLoader sets it.
     */
    private StyleParamLoader loader;
    // 유형 0
    private Map<String, ArrayList<StyleHair>> hairsByType0 = new HashMap<String, ArrayList<StyleHair>>();
    // 유형 1
    private Map<String, ArrayList<StyleHair>> hairsByType1 = new HashMap<String, ArrayList<StyleHair>>();
    // 유형 2
    private Map<String, ArrayList<StyleHair>> hairsByType2 = new HashMap<String, ArrayList<StyleHair>>();
    // 남자 머리카락
    private Map<String, ArrayList<StyleHair>> hairsByMale = new HashMap<String, ArrayList<StyleHair>>();
    /**
     * The list the screen currently shows. After a load it is the very list held in the cache map,
     * so later pages appended to the cache appear here too.
     */
    private ArrayList<StyleHair> hairList;
    /**
     * Last style picked by a download; it becomes null when the detail request fails.
     */
    private StyleHair selectedHair;
    /**
     * Number of 50-item pages already loaded; the next request asks for page + 1.
     */
    private int page = 1;
    /**
     * Blocks a second loadList while one is pending. The cache return and both result handlers
     * clear it.
     */
    private boolean loading = false;

    /**
     * A list callback under the name the hair list screen uses: loadList hands each page to onLoad.
     */
    public interface LoadListener extends ResultCallback<List<StyleHair>> {
        void onLoad(List<StyleHair> list);

        @Override
        default void onResult(List<StyleHair> list) {
            onLoad(list);
        }
    }

    public StyleHairManager() {
    }

    /**
     * Creates the single instance on first use and gives it a loader built from the application
     * context.
     */
    public static StyleHairManager getInstance() {
        if (instance == null) {
            instance = new StyleHairManager();
            instance.ensureLoader();
        }
        return instance;
    }

    private void ensureLoader() {
        if (loader == null) {
            loader = new StyleParamLoader(AppGlobals.appContext);
        }
    }

    private void requestStyleHair(int idx, double softnessLevel, double noseDiameter, ResultCallback<StyleHair> resultCallback) {
        NetworkTelririx networkTelririx = new ApiClient<NetworkTelririx>().createService(NetworkTelririx.class);
        // The request runs on the IO scheduler and is delivered on the main scheduler. On error
        // a message is shown and resultCallback receives null.
        networkTelririx.getStyleHair(idx, softnessLevel, noseDiameter).subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .subscribe(hairResult -> onHairDetailLoaded(resultCallback, hairResult), th -> onHairDetailError(resultCallback, th));
    }

    /**
     * A response counts only when ValidationHelper accepts its result; otherwise the callback gets
     * null, the same as on a network error.
     */
    private static void onHairDetailLoaded(ResultCallback<StyleHair> resultCallback, Result<StyleHair> hairResult) {
        boolean valid = ValidationHelper.validate(AppGlobals.appContext, hairResult.getResult());
        StyleHair hair = valid ? hairResult.getData() : null;
        resultCallback.onResult(hair);
    }

    private void onHairDetailError(ResultCallback<StyleHair> resultCallback, Throwable th) {
        ErrorHandler.getInstance().showError(AppGlobals.appContext, tag, th);
        resultCallback.onResult(null);
    }

    /**
     * Loads the next page of styles for this type, version and gender and hands that page, not the
     * whole list, to resultCallback. With REFRESH it first tries the cache and returns the whole
     * cached list without a network call.
     */
    public void loadList(String type,String version, String gender, TypeLoad typeLoad, ResultCallback<List<StyleHair>> resultCallback) {
        // A call made while a request is pending is dropped, and its callback is never invoked.
        if (loading) {
            return;
        }

        loading = true;
        if (typeLoad == TypeLoad.REFRESH) {
            hairList = getCachedList(type, version, gender);
            // number of pages already cached, 50 items per page
            page = ((getCount() + 50) - 1) / 50;
            // The flag must be reset on this path, or every later loadList would return early.
            if (page > 0) {
                loading = false;
                resultCallback.onResult(hairList);
                return;
            }
        }

        NetworkTelririx networkTelririx = new ApiClient<NetworkTelririx>().createService(NetworkTelririx.class);
        // This requests the page after the last counted page; only a valid answer counts it.
        networkTelririx.getStyleHairList(type, version, gender, page + 1, 50)
                .subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .subscribe(result -> onHairListLoaded(type, version, gender, resultCallback, result),
                        this::onHairListError);
    }

    /**
     * Only a valid answer advances page and is merged into the cache; an invalid one still resets
     * loading and passes null to the callback.
     */
    private void onHairListLoaded(String type, String version, String gender, ResultCallback<List<StyleHair>> resultCallback, Result<ResultList<StyleHair>> resultListResult) {
        loading = false;
        boolean valid = ValidationHelper.validate(AppGlobals.appContext, resultListResult.getResult());
        List<StyleHair> list = valid ? resultListResult.getData().getDataList() : null;

        if (valid) {
            page++;
            hairList = cacheList(type, version, gender, list);
        }
        // The callback receives just the newly fetched page, while hairList now holds all the
        // cached pages.
        resultCallback.onResult(list);
    }

    /**
     * Appends the page to the map chosen by gender first, then by type, under the version key, and
     * returns that cached list. For example, gender "M" with type "1" goes to the male map. An
     * unrecognized type caches nothing and returns a copy of the page.
     */
    private ArrayList<StyleHair> cacheList(String type, String version, String gender, List<StyleHair> list) {
        ArrayList<StyleHair> arrayList;
        if (TextUtils.equals(gender, "M")) {
            addToCache(hairsByMale, version, list);
            arrayList = hairsByMale.get(version);
        } else if (TextUtils.equals(type, "0")) {
            addToCache(hairsByType0, version, list);
            arrayList = hairsByType0.get(version);
        } else if (TextUtils.equals(type, "1")) {
            addToCache(hairsByType1, version, list);
            arrayList = hairsByType1.get(version);
        } else if (TextUtils.equals(type, "2")) {
            addToCache(hairsByType2, version, list);
            arrayList = hairsByType2.get(version);
        } else {
            arrayList = new ArrayList<StyleHair>(list);
        }
        return arrayList;
    }

    /**
     * Only the flag and the error message are handled here; the loadList callback gets no call on
     * this path.
     */
    private void onHairListError(Throwable th) {
        loading = false;
        ErrorHandler.getInstance().showError(AppGlobals.appContext, tag, th);
    }

    /**
     * The first page for a key is copied, so the map owns its list; later pages are appended to
     * it, and duplicate items are not filtered.
     */
    private void addToCache(Map<String, ArrayList<StyleHair>> hairsMap, String index, List<StyleHair> list) {
        if (hairsMap.get(index) != null) {
            hairsMap.get(index).addAll(list);
        } else {
            hairsMap.put(index, new ArrayList<StyleHair>(list));
        }
    }

    /**
     * Looks up in the same gender-then-type order as cacheList. It returns null for an unknown
     * type or for a version not cached yet, which makes getCount 0.
     */
    private ArrayList<StyleHair> getCachedList(String type, String index ,String gender) {
        Map<String, ArrayList<StyleHair>> hairs;
        if (TextUtils.equals(gender, "M")) {
            hairs = hairsByMale;
        } else if (TextUtils.equals(type, "0")) {
            hairs = hairsByType0;
        } else if (TextUtils.equals(type, "1")) {
            hairs = hairsByType1;
        } else if (TextUtils.equals(type, "2")) {
            hairs = hairsByType2;
        } else {
            return null;
        }
        return hairs.get(index);
    }

    public void clearSelected() {
        selectedHair = null;
    }

    public void downloadHair(StyleHair hair, ResultCallback<Boolean> resultCallback) {
        downloadHairById(hair.getIdx(), resultCallback);
    }

    /**
     * Needs the loader, which only getInstance sets. resultCallback finally gets true when the
     * style's files are on disk, and false otherwise.
     */
    public void downloadHairById(int idx, ResultCallback<Boolean> resultCallback) {
        requestStyleHair(idx, loader.getSoftnessLevel(), loader.getNoseDiameter(), (StyleHair style) -> onHairSelected(resultCallback, style));
    }

    /**
     * The selection is overwritten even with null, so a failed lookup clears the previous one.
     */
    private void onHairSelected(ResultCallback<Boolean> resultCallback, StyleHair hair) {
        selectedHair = hair;
        if (hair != null) {
            downloadHairFiles(hair, (Boolean saved) -> onDownloadSuccess(resultCallback, saved));
        } else {
            resultCallback.onResult(Boolean.FALSE);
        }
    }

    private static void onDownloadSuccess(ResultCallback<Boolean> resultCallback, Boolean saved) {
        resultCallback.onResult(saved);
    }

    /**
     * Builds one download per file the style needs, waits for all of them, writes them into the
     * style's folder and reports whether every file was saved. The thumbnail is always fetched. A
     * layer image is fetched only when its URL is non-empty, its type is one of the five known
     * ones, and the matching local file is absent.
     */
    private void downloadHairFiles(StyleHair hair, ResultCallback<Boolean> resultCallback) {
        String extDir;
        Context context = AppGlobals.appContext;
        try {
            extDir = FileManager.PathProvider.getStyleHairDir(context, hair.getIdx());
            FileManager.getInstance().ensureDir(extDir);
            NetworkTelririx networkTelririx = new ApiClient<NetworkTelririx>().createPlainService(NetworkTelririx.class);
            // The two lists are filled in step, so index i of fileNameList names the file that
            // downloadList entry i produces; the zip below relies on this.
            List<String> fileNameList = new ArrayList<String>();
            List<Observable<ResponseBody>> downloadList = new ArrayList<Observable<ResponseBody>>();

            // 썸네일 이미지
            fileNameList.add("style_thumb.png");
            downloadList.add(networkTelririx.downloadFile(hair.getImgUrl()));

            // 이미지
            for (StyleImage imageFile : hair.getLayer().getFront().getImages()) {
                // Each image adds at most one entry. An unknown type, an empty URL or an existing
                // local file leaves downloadOb null and adds nothing to either list.
                Observable<ResponseBody> downloadOb = null;
                if (imageFile.getUrl() != null && !imageFile.getUrl().isEmpty()) {
                    if ("BACK".equalsIgnoreCase(imageFile.getType())) {
                        if (!hair.isExistLocalStyleHairImageFile("style_back.png")) {
                            fileNameList.add("style_back.png");
                            downloadOb = networkTelririx.downloadFile(imageFile.getUrl());
                        }
                    } else if ("BODY_SHADOW".equalsIgnoreCase(imageFile.getType())) {
                        if (!hair.isExistLocalStyleHairImageFile("style_body_shadow.png")) {
                            fileNameList.add("style_body_shadow.png");
                            downloadOb = networkTelririx.downloadFile(imageFile.getUrl());
                        }
                    } else if ("FACE_SHADOW".equalsIgnoreCase(imageFile.getType())) {
                        if (!hair.isExistLocalStyleHairImageFile("style_face_shadow.png")) {
                            fileNameList.add("style_face_shadow.png");
                            downloadOb = networkTelririx.downloadFile(imageFile.getUrl());
                        }
                    } else if ("HAIR".equalsIgnoreCase(imageFile.getType())) {
                        if (!hair.isExistLocalStyleHairImageFile("style_hair.png")) {
                            fileNameList.add("style_hair.png");
                            downloadOb = networkTelririx.downloadFile(imageFile.getUrl());
                        }
                    } else if ("CROWN".equalsIgnoreCase(imageFile.getType())) {
                        if  (!hair.isExistLocalStyleHairImageFile("style_crown.png")) {
                            fileNameList.add("style_crown.png");
                            downloadOb = networkTelririx.downloadFile(imageFile.getUrl());
                        }
                    }
                }

                if (downloadOb != null) {
                    downloadList.add(downloadOb);
                }
            }

            if (downloadList.isEmpty()) {
                resultCallback.onResult(Boolean.TRUE);
                return;
            }

            // zip emits once every download has answered, with the bodies in downloadList order.
            // If any single download fails, the whole chain errors and onHairFilesError runs.
            Observable<List<Pair<String, ResponseBody>>> zipList =
                    Observable.zip(downloadList, (Object[] objects) -> {
                        String path;

                        List<Pair<String, ResponseBody>> pairList = new ArrayList<Pair<String, ResponseBody>>();
                        for (int i = 0; i < objects.length; i++) {
                            // File names are appended directly to extDir, so the folder path must
                            // end with a separator for the files to land inside it.
                            path = extDir + fileNameList.get(i);
                            pairList.add(new Pair<String, ResponseBody>(path, (ResponseBody) objects[i]));
                        }

                        return pairList;
                    });

            // The files are written on the IO scheduler; only the result goes to the main scheduler.
            zipList.subscribeOn(IoScheduler.get())
                    .map((List<Pair<String, ResponseBody>> pairList) -> {
                        boolean saved = true;
                        for (Pair<String, ResponseBody> result : pairList) {
                            // &= still calls saveDownloadedFile for the remaining files after one
                            // fails, so saved ends false if any write failed.
                            saved &= saveDownloadedFile(result);
                        }
                        return saved;
                    })
                    .observeOn(MainScheduler.get())
                    .subscribe((Boolean saved) -> onHairFilesSaved(extDir, resultCallback, saved),
                            (Throwable th) -> onHairFilesError(extDir, resultCallback, th));

        } catch (Exception e) {
            // An error here happens before anything is subscribed, so the callback runs at once on
            // the caller's thread.
            Log.e(tag, "[Exception StyeHair Download] download stylehair error !!!", e);
            if (resultCallback != null) {
                resultCallback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * A failed download or zip deletes the style folder at extDir and reports false.
     */
    private void onHairFilesError(String extDir, ResultCallback<Boolean> resultCallback, Throwable th) {
        Log.d(tag, "[StyeHair Download] save path : " + extDir);
        Log.d(tag, "[StyeHair Download] download stylehair error !!", th);
        FileManager.getInstance().deleteFile(extDir);
        if (resultCallback != null) {
            resultCallback.onResult(Boolean.FALSE);
        }
    }

    /**
     * Runs on the main scheduler after the files are written. When any file failed to save, the
     * style's folder is deleted, so no partial file is taken for a downloaded one, and the
     * callback receives false.
     */
    private void onHairFilesSaved(String extDir, ResultCallback<Boolean> resultCallback, boolean saved) {
        if (!saved) {
            FileManager.getInstance().deleteFile(extDir);
        }
        Log.d(tag, "[StyeHair Download] save path : " + extDir);
        Log.d(tag, "[StyeHair Download] download stylehair success !!");
        if (resultCallback != null) {
            resultCallback.onResult(saved);
        }
    }

    /**
     * Streams one response body to the path in result.first. It returns true only when the whole
     * body was copied, and false for a missing body or for any exception, which is logged under
     * the label "io exception" or "exception".
     */
    private boolean saveDownloadedFile(Pair<String, ResponseBody> result) {
        String error = "exception";
        Exception exception;
        try{
            String path = result.first;
            Log.d(tag, "[StyeHair Download] download stylehair path : " + path);
            // write download file
            ResponseBody source = result.second;
            if (source == null) {
                return false;
            }

            File file = new File(path);
            byte[] buffer = new byte[4 * 1024]; // write buffer
            int readLength; // read length

            // The length is asked for before the stream is opened.
            source.contentLength();

            // write local storage; the streams close when the block ends
            try (InputStream is = source.byteStream(); OutputStream os = new FileOutputStream(file)) {
                while ((readLength = is.read(buffer)) != -1) {
                    os.write(buffer, 0, readLength);
                }

                os.flush();
            }
            return true;
        } catch (IOException e) {
            exception = e;
            error = "io exception";
        } catch (Exception e) {
            exception = e;
        }

        Log.e(tag, error, exception);
        return false;
    }

    public StyleHair getSelectedHair() {
        return selectedHair;
    }

    /**
     * Returns null for a position at or past the end of hairList, or when no list is loaded.
     */
    public StyleHair getHair(int position) {
        if (position < getCount()) {
            return hairList.get(position);
        }
        return null;
    }

    /**
     * Size of the current list: 0 before any load, or after a refresh that found no cache entry.
     */
    public int getCount() {
        if (hairList != null) {
            return hairList.size();
        }
        return 0;
    }
}
