package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.ExperienceHair;
import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.data.ResultList;
import com.dorvenor.hairfitapp.network.request.RequestPage;

import retrofit2.http.Body;
import retrofit2.http.POST;

import we.e_2;

public interface NetworkMy {

    /**
     * Paging goes in a POST body here, unlike the query-string paging of the other list calls.
     */
    @POST("mypage/hair")
    we.e_2<Result<ResultList<ExperienceHair>>> getHairList(@retrofit2.http.Body() RequestPage requestPage);

}
