package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.RealExpReviewCheck;
import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.network.request.RequestRealExp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import we.e_2;

public interface NetworkRealExp {

    @GET("real/review/v5/check")
    we.e_2<Result<List<RealExpReviewCheck>>> checkReivew();

    /**
     * Result<Void> carries no payload, so the answer lies in the Result status alone.
     */
    @GET("real/v5/add/check")
    we.e_2<Result<Void>> checkRealExp();

    /**
     * All request data travels in one RequestRealExp body.
     */
    @POST("real/v5/add")
    we.e_2<Result<Void>> addRealExp(@retrofit2.http.Body() RequestRealExp requestRealExp);


}
