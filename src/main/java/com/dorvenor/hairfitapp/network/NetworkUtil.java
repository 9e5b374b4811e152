/*
 * Retrofit calls for phone certification and image upload; certifySend and certifyConfirm both
 * post a RequestCertify body and get no payload back.
 */
package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.Result;
import com.dorvenor.hairfitapp.network.request.RequestCertify;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

public interface NetworkUtil {

    @POST("util/v5/certify/send")
    Observable<Result<Void>> certifySend(@Body RequestCertify requestCertify);

    @POST("util/v5/certify/confirm")
    Observable<Result<Void>> certifyConfirm(@Body RequestCertify requestCertify);


    /**
     * Same path and signature as NetworkUploadImage.uploadImages, so either interface reaches the
     * same upload.
     */
    @Multipart
    @POST("util/f_img2")
    Observable<Result<List<String>>> uploadImages(@Part List<MultipartBody.Part> parts);
}
