/*
 * Retrofit calls for Telririx style data: the style model list, a filtered and paged hairstyle
 * list, one hairstyle by index with coordinates, and a raw download.
 */
package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.data.ResultList;
import com.dorvenor.hairfitapp.data.StyleHair;
import com.dorvenor.hairfitapp.data.StyleModel;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface NetworkTelririx {

    @GET("telririx/v5/stylemodel/list")
    Observable<Result<ResultList<StyleModel>>> getStyleModelList();

    /**
     * Paging uses page_number and row_count here, unlike pageNumber in NetworkPelsanex. Retrofit
     * leaves out any filter whose value is null.
     */
    @GET("telririx/v5/hairstyle/list")
    Observable<Result<ResultList<StyleHair>>> getStyleHairList(
            @Query("hair_length") String hairLength,
            @Query("style_menu") String styleMenu,
            @Query("gender") String gender,
            @Query("page_number") int pageNumber,
            @Query("row_count") int rowCount
    );

    /**
     * latitude and longitude are primitives, so they are always sent and cannot be left out the
     * way the nullable filters above can.
     */
    @GET("telririx/v5/hairstyle/{hair_idx}")
    Observable<Result<StyleHair>> getStyleHair(@Path("hair_idx") int hair_idx, @Query("latitude") double latitude, @Query("longitude") double longitude);

    /**
     * Same shape as NetworkPelsanex.downloadFile; the response skips the Result wrapper.
     */
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);
}
