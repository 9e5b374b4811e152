/*
 * Retrofit POST fetching a page of ExperienceHair entries; paging values travel in the RequestPage
 * body rather than as query parameters.
 */
package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.ExperienceHair;
import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.data.ResultList;
import com.dorvenor.hairfitapp.network.request.RequestPage;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface NetworkMy {

    @POST("mypage/hair")
    Observable<Result<ResultList<ExperienceHair>>> getHairList(@Body RequestPage requestPage);

}
