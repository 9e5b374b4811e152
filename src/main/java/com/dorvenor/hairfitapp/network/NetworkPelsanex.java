/*
 * Retrofit calls for Pelsanex hair data: a paged simple list, one entry by index, two Dye lists
 * from different paths, and a raw file download.
 */
package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.Dye;
import com.dorvenor.hairfitapp.data.Pelsanex;
import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.data.ResultList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public interface NetworkPelsanex {

    /**
     * Paging keys here are pageNumber and row_count, and the gender argument is sent under the key
     * menu_type.
     */
    @GET("style/v3/hair/list/simple")
    Observable<Result<ResultList<Pelsanex>>> getHairList(@Query("menu_type")String gender, @Query("pageNumber") int pageNumber, @Query("row_count") int row_count);

    @GET("style/v3/hair/{hair_idx}")
    Observable<Result<Pelsanex>> getDetailPelsanex(@Path("hair_idx") int hair_idx);

    @GET("style/hair/dyeing/list")
    Observable<Result<ResultList<Dye>>> getDyeList();

    /**
     * Returns the raw ResponseBody with no Result wrapper, so the caller reads the bytes itself.
     */
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    @GET("telririx/v5/haircolor/list")
    Observable<Result<ResultList<Dye>>> getHairColorList();

}
