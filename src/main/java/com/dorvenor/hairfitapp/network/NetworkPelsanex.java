package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.Dye;
import com.dorvenor.hairfitapp.data.Pelsanex;
import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.data.ResultList;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import we.e_2;

import okhttp3.ResponseBody;

public interface NetworkPelsanex {

    /**
     * The Java parameter gender is sent as menu_type. pageNumber keeps camelCase while row_count
     * uses snake_case.
     */
    @GET("style/v3/hair/list/simple")
    we.e_2<Result<ResultList<Pelsanex>>> getHairList(@Query("menu_type")String gender, @Query("pageNumber") int pageNumber, @Query("row_count") int row_count);

    @GET("style/v3/hair/{hair_idx}")
    we.e_2<Result<Pelsanex>> getDetailPelsanex(@Path("hair_idx") int hair_idx);

    @GET("style/hair/dyeing/list")
    we.e_2<Result<ResultList<Dye>>> getDyeList();

    /**
     * The absolute URL is given per call, and the raw body is returned rather than parsed into a
     * Result.
     */
    @GET
    we.e_2<ResponseBody> downloadFile(@Url String url);

    @GET("telririx/v5/haircolor/list")
    e_2<Result<ResultList<Dye>>> getHairColorList();

}
