/*
 * One Retrofit GET returning the current User wrapped in Result.
 */
package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.data.User;

import retrofit2.http.GET;

import io.reactivex.Observable;

public interface NetworkUser {

    @GET("user/v5/info")
    Observable<Result<User>> getUser();
}
