/*
 * One Retrofit POST that sends a RequestEventFollow as the request body to log/follow; its Result
 * carries no payload.
 */
package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.network.request.RequestEventFollow;

import retrofit2.http.Body;
import retrofit2.http.POST;

import io.reactivex.Observable;

public interface NetworkEvent {

    @POST("log/follow")
    Observable<Result<Void>> logFollow(@Body RequestEventFollow requestEventFollow);

}
