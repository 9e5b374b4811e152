/*
 * Retrofit calls for the ConfigData list and for one CDNData object, each wrapped in Result.
 */
package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.CDNData;
import com.dorvenor.hairfitapp.data.ConfigData;
import com.dorvenor.hairfitapp.data.Result;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Url;

import io.reactivex.Observable;

public interface NetworkConfig {

    @GET("util/config/list")
    Observable<Result<List<ConfigData>>> getConfigDataList();

    /**
     * The whole address comes from the url argument, resolved against Retrofit's base URL.
     */
    @GET
    Observable<Result<CDNData>> getCDNData(@Url String url);

}
