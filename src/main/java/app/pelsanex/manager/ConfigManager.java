/*
 * Keeps the CDN configuration fetched by loadCdnData and answers settings questions from it, using
 * built-in defaults whenever cdnData is null. cdnData is null before any load, and also after a
 * response that carried no data. The request is subscribed on IoScheduler and observed on
 * MainScheduler, so cdnData is written in callbacks delivered on the main scheduler. A failed
 * request leaves whatever data was loaded before.
 */
package app.pelsanex.manager;

import android.content.Context;
import android.os.Build;

import com.dorvenor.hairfitapp.data.CDNData;
import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.network.NetworkConfig;

import java.util.ArrayList;
import java.util.Arrays;

import app.util2.ApiClient;
import app.pelsanex.callback.ResultCallback;
import app.pelsanex.io.IoScheduler;
import app.pelsanex.ui.MainScheduler;

public class ConfigManager {

    final String tag                = "ConfigManager";

    /**
     * Null until a response with data arrives; each later response replaces it, even with null.
     */
    private CDNData cdnData;

    static ConfigManager instance;

    public static ConfigManager getInstance(){
        if(instance == null){
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * The callback receives true only when the response actually carried data.
     */
    private void onCdnLoaded(ResultCallback<Boolean> resultCallback, Result<CDNData> result){
        cdnData = result.getData();

        if( resultCallback != null){
            resultCallback.onResult(cdnData != null);
        }
    }

    /**
     * Shows the error through ErrorHandler and keeps any earlier cdnData.
     */
    private void onCdnError(Context context, ResultCallback<Boolean> resultCallback, Throwable throwable){
        ErrorHandler.getInstance().showError(context, tag, throwable);

        if( resultCallback != null){
            resultCallback.onResult(false);
        }
    }

    public ArrayList<String> getTabTitles(){
        if( cdnData != null && cdnData.getExpInfo() != null){
            return cdnData.getExpInfo().getTabTitle();
        }
        else {
            // Builds a new list on each call, so a caller may change it freely. It has six
            // entries, the same count as the getTabTypes fallback.
            return new ArrayList<>(Arrays.asList("롱", "미디움", "단발", "숏", "남성 숏", "남성 미디움"));
        }
    }

    public ArrayList<String> getTabTypes(){
        if( cdnData != null && cdnData.getExpInfo() != null){
            return cdnData.getExpInfo().getTabType();
        }
        else {
            return new ArrayList<>(Arrays.asList("lon", "med", "bob", "sho", "man_sho", "man_med"));
        }
    }

    public boolean isTelririxEnabled(){
        if( cdnData != null){
            return cdnData.isEnableTelririx();
        }
        else {
            // Without CDN data the feature is on for Android 9 (API 28) and later.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        }
    }

    public boolean isHappyNewYearHair(int hairIdx){
        boolean result = false;
        if( cdnData != null){
            ArrayList<Integer> listHappyNewYearHairs = cdnData.getHappyNewYearHairs();
            if( listHappyNewYearHairs != null ){
                for( int i=0; i<listHappyNewYearHairs.size(); i++ ){
                    // The Integer element is unboxed before comparison, so values are compared,
                    // not object identity.
                    if( listHappyNewYearHairs.get(i) == hairIdx ){
                        result = true;
                        break;
                    }
                }
            }
        }
        // False when no data was loaded or the server sent no list.
        return result;
    }

    public void  loadCdnData(final Context context, final ResultCallback<Boolean> resultCallback) {
        ApiClient<NetworkConfig> apiClient = new ApiClient<>();
        NetworkConfig networkService = apiClient.createService(NetworkConfig.class);
        // The success and error handlers each report exactly once to the optional callback.
        networkService.getCDNData(ApiClient.onServer("https://v5.api.example/cdn/version?os=AOS&user_type=user"))
                .subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
                .subscribe(
                        result -> onCdnLoaded(resultCallback, result),
                        throwable -> onCdnError(context, resultCallback, throwable));
    }
}
