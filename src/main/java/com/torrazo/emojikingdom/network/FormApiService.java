/*
 * Retrofit endpoint that posts a map of fields as a URL-encoded form to the given URL and returns
 * the raw body.
 */
package com.torrazo.emojikingdom.network;

import okhttp3.ResponseBody;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FormApiService {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postForm(@Url String url, @FieldMap HashMap<String, String> params);
}
