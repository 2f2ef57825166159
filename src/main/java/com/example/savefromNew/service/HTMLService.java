/*
 * Retrofit API declarations with paths relative to the client's base URL. One is a form-encoded
 * POST of a page URL plus options that returns the raw response as a String. The other two are
 * GETs whose JSON is mapped to model objects.
 */
package com.example.savefromNew.service;

import com.example.savefromNew.model.CurrentVersionObject;
import com.example.savefromNew.model.InterstitialAdController;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface HTMLService {
    @FormUrlEncoded
    @POST("savefrom.php")
    Call<String> getHtml(@Field("sf_url") String url, @Field("sf_submit") String submit, @Field("new") int newInt, @Field("lang") String lang, @Field("app") String app);

    @GET("ads.json")
    Call<InterstitialAdController> getInterstitialAdDisplayMode();

    @GET("update.json")
    Call<CurrentVersionObject> getCurrentVersion();
}
