/*
 * A multipart POST to util/f_img2 that uploads the given parts and gets back a list of strings
 * inside Result.
 */
package com.dorvenor.hairfitapp.network;

import com.dorvenor.hairfitapp.data.Result;

import java.util.List;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

public interface NetworkUploadImage {

    @Multipart
    @POST("util/f_img2")
    Observable<Result<List<String>>> uploadImages(@Part List<MultipartBody.Part> parts);
}
