/*
 * Retrofit GET calls for a two-level City lookup: first the top-level entries, then the children
 * of a code_a sent as a query parameter.
 */
package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.Result;

import java.util.List;

import model.City;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

public interface NetworkCity {

    // top-level regions
    @GET("city/v5/category_a")
    Observable<Result<List<City>>> getFirstCity();

    // sub-regions of the region given by code_a
    @GET("city/v5/category_b")
    Observable<Result<List<City>>> getSecondCity(@Query("code_a") String code_a);
}
