/*
 * Keeps one shared list of style models fetched from the server, tracks which model is selected,
 * persists face points, and downloads a model's image files into its local directory.
 * requestStyleModelList clears the list, fetches it on the IO scheduler and refills it on the main
 * thread; the getters then read that list by position or by gender. selectAndDownload marks a
 * model as selected and goes through downloadModelFiles. That method zips only the missing image
 * downloads, pairs each response with a target path and writes each one with saveFile. Selection
 * is either an id or a model object: each of the two setters clears the other.
 */
package app.hairstyle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.data.ResultList;
import com.dorvenor.hairfitapp.data.StyleModel;
import com.dorvenor.hairfitapp.data.StyleModelFeature;
import com.dorvenor.hairfitapp.network.NetworkTelririx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import app.context.AppGlobals;
import app.pelsanex.manager.FileManager;
import app.pelsanex.manager.HairPrefs;
import app.pelsanex.manager.ErrorHandler;
import app.util2.ApiClient;
import app.util2.ValidationHelper;

import app.pelsanex.callback.ResultCallback;

import app.pelsanex.io.IoScheduler;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

import app.pelsanex.ui.MainScheduler;

public class StyleModelManager {

    final String TAG = "ManagerStyleModel";

    private static StyleModelManager instance;

    /**
     * Replaced as a whole on each valid list response; it is empty from the moment a request
     * starts until that response arrives, and stays empty if the request fails or is rejected.
     */
    private ArrayList<StyleModel> styleModels = new ArrayList<>();

    // 선택된 스타일모델 idx
    private String selectedId;

    // 선택된 스타일모델
    private StyleModel selectedModel;

    // 얼굴 포인트 (SharedPreferences에도 저장)
    private List<PointF> facePoints;
    /**
     * Preference key under which setFacePoints stores the points as a Gson JSON array and
     * getFacePoints reads them back.
     */
    private final String facePointsKey = "KEY_FACE_POINTS";

    /**
     * Selecting by id drops any model object chosen earlier, so hasSelectedModel is false until
     * selectAndDownload runs again.
     */
    public void setSelectedId(String id) {

        this.selectedId = id;
        this.selectedModel = null;
    }


    public StyleModel getSelectedModel() {

        return selectedModel;
    }


    /**
     * Returns the in-memory list when set; otherwise parses the JSON saved by setFacePoints, or
     * returns null when nothing is stored. The parsed list is returned without being kept in the
     * field, so each such call parses again.
     */
    public List<PointF> getFacePoints() {

        if (facePoints != null) {
            return facePoints;

        } else {
            SharedPreferences preferences = HairPrefs.getPreferences(AppGlobals.appContext);
            String json = preferences.getString(facePointsKey, "");

            if (json.isEmpty() == false) {

                Type type = new TypeToken<List<PointF>>() {
                }.getType();
                return new Gson().fromJson(json, type);

            } else {
                return null;
            }
        }
    }


    /**
     * Both gender lookups return the first match in server order, or null when the list is empty
     * or no model matches.
     */
    public StyleModel getFemaleModel() {

        for (int i = 0; i < styleModels.size(); i++) {

            StyleModel model = styleModels.get(i);
            if (model.isFemale()) {
                return model;
            }
        }

        return null;
    }


    public StyleModel getMaleModel() {

        for (int i = 0; i < styleModels.size(); i++) {

            StyleModel model = styleModels.get(i);
            if (model.isFemale() == false) {
                return model;
            }
        }
        return null;
    }


    /**
     * With three models, positions 0 to 2 return a model and position 3 returns null.
     */
    public StyleModel getModel(int position) {

        if (position < getCount()) {
            return styleModels.get(position);
        }
        else {
            return null;
        }
    }


    public int getCount() {

        return styleModels.size();
    }


    public String getSelectedId() {
        return selectedId;
    }


    public boolean hasSelectedModel() {
        return (selectedModel != null);
    }


    /**
     * True only for a non-null, non-empty id, so setSelectedId("") counts as no selection.
     */
    public boolean hasSelectedId() {
        return (TextUtils.isEmpty(selectedId) == false);
    }


    /**
     * Streams one response body to its path in 4 KB chunks and reports whether the write finished;
     * a null body or any exception gives false, with the exception logged.
     */
    private boolean saveFile(Pair<String, ResponseBody> entry) {

        try {

            String savePath = entry.first;
            ResponseBody streamSource = entry.second;

            if (streamSource == null) {
                return false;
            }

            File dataFile = new File(savePath);

            byte[] buf = new byte[4096];
            int numByteReads = -1;

            streamSource.contentLength();

            // Try-with-resources closes both streams even when a read or write throws, before the
            // catch below logs it.
            try (InputStream inputStream = streamSource.byteStream(); OutputStream outputStream = new FileOutputStream(dataFile)) {
                while ((numByteReads = inputStream.read(buf)) != -1) {
                    outputStream.write(buf, 0, numByteReads);
                }

                outputStream.flush();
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
     * Queues a download only for each image the model lacks locally; the body and face images also
     * need their feature to be present. fileNames and files are filled in step, so index i of one
     * matches index i of the other.
     */
    private void downloadModelFiles(StyleModel model, ResultCallback<Boolean> callback) {

        final Context context = AppGlobals.appContext;

        try {
            String saveDir = FileManager.PathProvider.getModelDir(context, model.getIdx());
            FileManager.getInstance().ensureDir(saveDir);

            NetworkTelririx networkTelririx = new ApiClient<NetworkTelririx>().createDownloadService(NetworkTelririx.class);

            ArrayList<String> fileNames = new ArrayList<>();
            ArrayList<Observable<ResponseBody>> files = new ArrayList<>();

            if (model.isExistLocalImageFile() == false) {
                fileNames.add("model.jpg");
                files.add(networkTelririx.downloadFile(model.getImgUrl()));
            }

            if (model.isExistLocalBodyImageFile() == false) {

                StyleModelFeature bodyFeature = model.getBodyFeature();
                if (bodyFeature != null) {
                    fileNames.add("model_body.jpg");
                    files.add(networkTelririx.downloadFile(bodyFeature.getUrl()));
                }
            }

            if (model.isExistLocalFaceImageFile() == false) {

                StyleModelFeature faceFeature = model.getFaceFeature();
                if (faceFeature != null) {
                    fileNames.add("model_face.jpg");
                    files.add(networkTelririx.downloadFile(faceFeature.getUrl()));
                }
            }

            // With nothing to fetch, the callback runs at once on the calling thread.
            if (files.isEmpty()) {

                // 다운로드할 파일이 없음.
                callback.onResult(true);

            } else {

                // zip waits for every download and emits one array in the same order as files; the
                // writes in onDownloadsComplete then run on the main scheduler. A single failed
                // download sends the whole batch to onDownloadError instead.
                Observable.zip(files, data -> buildSavePairs(saveDir, fileNames, data))
                        .subscribeOn(IoScheduler.get())
                        .observeOn(MainScheduler.get())
                        .subscribe(entries -> onDownloadsComplete(callback, entries),
                                error -> onDownloadError(saveDir, callback, error));
            }

        } catch (Exception e) {
            // Setup failures, such as creating the directory or the service, report false without
            // starting any download.
            Log.e(TAG, "[Model Download] download model error !!!", e);

            if (callback != null) {

                callback.onResult(false);
            }
        }
    }


    /**
     * Created on the first call and then kept for the life of the process.
     */
    public static StyleModelManager getInstance() {

        if (instance == null) {
            instance = new StyleModelManager();
        }
        return instance;
    }


    /**
     * Pairs each zipped response with saveDir plus the name at the same index. The join is plain
     * concatenation, so saveDir must already end in a separator for the file to land inside it.
     */
    private static List<Pair<String, ResponseBody>> buildSavePairs(String saveDir, List<String> fileNames, Object[] data) {

        List<Pair<String, ResponseBody>> entries = new ArrayList<>();

        for (int i = 0; i < data.length; i++) {
            String path = saveDir + fileNames.get(i);
            entries.add(new Pair<>(path, (ResponseBody) data[i]));
        }
        return entries;
    }


    /**
     * Reports true after every entry has gone through saveFile, and false when any save failed.
     */
    private void onDownloadsComplete(ResultCallback<Boolean> callback, List<Pair<String, ResponseBody>> entries) {

        // &= does not short-circuit: with entries that save as true, false, true, every file is
        // still written and the result is false.
        boolean saved = true;
        for (Pair<String, ResponseBody> entry : entries) {
            saved &= saveFile(entry);
        }

        if (callback != null) {

            callback.onResult(saved);
        }
    }


    /**
     * Removes the model directory through FileManager, then reports false.
     */
    private void onDownloadError(String saveDir, ResultCallback<Boolean> callback, Throwable e) {

        Log.d(TAG, "[Model Download] save path : " + saveDir);
        Log.d(TAG, "[Model Download] download model error !!", e);

        FileManager.getInstance().deleteFile(saveDir);

        if (callback != null) {

            callback.onResult(false);
        }
    }


    /**
     * The model becomes the selection before its files exist, so hasSelectedModel is already true
     * while the download is still running; the outcome is relayed through notifyResult.
     */
    public void selectAndDownload(StyleModel model, ResultCallback<Boolean> callback) {

        this.selectedId = null;
        this.selectedModel = model;

        downloadModelFiles(model, data -> notifyResult(callback, data));
    }


    private static void notifyResult(ResultCallback<Boolean> callback, Boolean data) {
        callback.onResult(data);
    }

    // 스타일룸.
    public void requestStyleModelList(ResultCallback<Void> callback) {

        // Cleared before the request is sent, so getCount is zero until a valid response arrives.
        styleModels.clear();

        NetworkTelririx networkTelririx = new ApiClient<NetworkTelririx>().createService(NetworkTelririx.class);
        networkTelririx.getStyleModelList()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(response -> onStyleModelListResult(callback, response),
                        error -> onStyleModelListError(error));
    }


    /**
     * The callback runs with null whether or not the result passed validation; getCount shows
     * whether models were loaded.
     */
    private void onStyleModelListResult(ResultCallback<Void> callback, Result<ResultList<StyleModel>> response) {

        if (ValidationHelper.validate(AppGlobals.appContext, response.getResult())) {

            ResultList<StyleModel> data = response.getData();
            List<StyleModel> styleModels = data.getDataList();
            this.styleModels.clear();
            this.styleModels.addAll(styleModels);
        }

        if (callback != null) {

            callback.onResult(null);
        }
    }


    /**
     * A network error only shows the error, and the callback passed to requestStyleModelList is
     * not called.
     */
    private static void onStyleModelListError(Throwable e) {

        ErrorHandler.getInstance().showError(AppGlobals.appContext, "requestStyleModelList()", e);
    }


    /**
     * The field is set first so getFacePoints answers from memory. A null list removes the stored
     * key instead of writing JSON, and apply() commits to disk in the background.
     */
    public void setFacePoints(List<PointF> facePoints) {
        this.facePoints = facePoints;

        SharedPreferences.Editor editor = HairPrefs.getPreferences(AppGlobals.appContext).edit();
        if (facePoints == null) {
            editor.remove(facePointsKey);

        } else {
            String json = new Gson().toJson(facePoints);
            editor.putString(facePointsKey, json);
        }
        editor.apply();
    }

}
