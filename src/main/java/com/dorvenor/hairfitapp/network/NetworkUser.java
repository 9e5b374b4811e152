package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.data.User;

import retrofit2.http.GET;

import we.e_2;

public interface NetworkUser {

    /**
     * No parameter names the user; the request carries only the path.
     */
    @GET("user/v5/info")
    we.e_2<Result<User>> getUser();
}
