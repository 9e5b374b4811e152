/*
 * Retrofit calls for the real-experience flow: a GET listing RealExpReviewCheck entries, a GET
 * check with no payload, and a POST that submits a RequestRealExp body.
 */
package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.RealExpReviewCheck;
import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.network.request.RequestRealExp;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface NetworkRealExp {

    @GET("real/review/v5/check")
    Observable<Result<List<RealExpReviewCheck>>> checkReview();

    @GET("real/v5/add/check")
    Observable<Result<Void>> checkRealExp();

    @POST("real/v5/add")
    Observable<Result<Void>> addRealExp(@Body RequestRealExp requestRealExp);


}
