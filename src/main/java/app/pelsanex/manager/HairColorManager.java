/*
 * Caches the dye list from the server and groups it by style menu for the UI. loadHairColors
 * subscribes on IoScheduler and delivers on MainScheduler. The getters read only the cached list,
 * which stays empty until the first successful load. applyDyeColor turns a dye and a slider value
 * into an RGB hair color on the avatar.
 */
package app.pelsanex.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velvavan.avatar.MPAvatar;
import com.dorvenor.hairfitapp.data.Dye;
import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.data.ResultList;
import com.dorvenor.hairfitapp.network.NetworkPelsanex;

import java.util.ArrayList;
import java.util.List;

import app.util2.ApiClient;
import app.util2.ValidationHelper;
import app.pelsanex.callback.ResultCallback;
import app.pelsanex.io.IoScheduler;
import app.pelsanex.ui.MainScheduler;

public class HairColorManager
{
    private static HairColorManager instance;

    /**
     * Each successful load replaces this list.
     */
    private List<Dye> dyes = new ArrayList<>();
    private View view = null;

    private int colorOffset = 25;

    public static HairColorManager getInstance()
    {
        if( instance == null )
            instance = new HairColorManager();
        return instance;
    }

    /**
     * 색상 정보를 가져오는데 성공한 경우....
     */
    private void onDyeListLoaded(Context context, ResultCallback<Boolean> resultCallback, Result<ResultList<Dye>> result)
    {
        boolean success = false;
        // The list is replaced only when ValidationHelper accepts the result code and a list is
        // present. Otherwise the old dyes stay and the callback gets false.
        if (ValidationHelper.validate(context, result.getResult()))
        {
            ResultList<Dye> data = result.getData();
            List<Dye> list = data.getDataList();

            if ( list != null ) {
                success = true;
                dyes.clear();
                dyes.addAll(list);
            }
        }
        // resultCallback must not be null, since it is called unconditionally here and in
        // onDyeListError.
        resultCallback.onResult(success);
    }

    /**
     * 색상 정보를 가져오는데 실패한 경우....
     */
    private static void onDyeListError(Context context, ResultCallback<Boolean> resultCallback, Throwable throwable)
    {
        ErrorHandler.getInstance().showError(context, "ManagerColor", throwable);
        resultCallback.onResult(false);
    }

    public String getStyleMenuAt(int position)
    {
        String styleMenu = null;
        List<String> list = getStyleMenus();
        // A position at or past the end gives null.
        if ( position < list.size() )
            styleMenu = list.get(position);
        return styleMenu;
    }

    /**
     * Collects distinct style menus in first-seen order, e.g. dyes with menus A, B, A give [A, B].
     * The list is rebuilt on each call.
     */
    public List<String> getStyleMenus()
    {
        List<String> list = new ArrayList<>();
        for (Dye dye : dyes)
        {
            if (!list.contains(dye.getStyleMenu())) {
                list.add(dye.getStyleMenu());
            }
        }
        return list;
    }

    public List<Dye> getDyesByStyleMenu(String styleMenu)
    {
        List<Dye> list = new ArrayList<>();
        for (Dye dye : dyes)
        {
            // TextUtils.equals is null-safe, so a null styleMenu matches dyes whose menu is null.
            if( TextUtils.equals(styleMenu, dye.getStyleMenu())){
                list.add(dye);
            }
        }
        return list;
    }

    public void loadHairColors(final Context context, final ResultCallback<Boolean> resultCallback)
    {
        ApiClient<NetworkPelsanex> apiClient = new ApiClient<>();
        NetworkPelsanex networkService = apiClient.createService(NetworkPelsanex.class);
        networkService.getHairColorList()
            .subscribeOn(IoScheduler.get()).observeOn(MainScheduler.get())
            .subscribe(
                result -> onDyeListLoaded(context, resultCallback, result),
                throwable -> onDyeListError(context, resultCallback, throwable));
    }

    public void applyDyeColor(MPAvatar avatar, Dye dye, int progress)
    {
        if( dye == null ){
            return;
        }

        // The slider shifts all channels equally: progress 10 adds 0, 60 adds 0.5, and 0 subtracts
        // 0.1.
        float addingVal = (progress - 10) / 100.0f;

        float redColor = dye.getColorRed();
        float greenColor = dye.getColorGreen();
        float blueColor = dye.getColorBlue();

        // Each channel is scaled to 0..1 and then shifted, e.g. red 128 at progress 35 gives 0.25
        // + 0.502 = 0.752. No clamping happens here.
        float r = addingVal + redColor / 255.0f;
        float g = addingVal + greenColor / 255.0f;
        float b = addingVal + blueColor / 255.0f;

        avatar.SetHairColorByDyeingImg(0, 0, 0, 0);
        avatar.SetHairColor(r, g, b);
    }
}
