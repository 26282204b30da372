/*
 * Declares the App Builder calls as Retrofit GET endpoints. Each returns a Call whose body is a
 * Response envelope around the typed payload, and nothing is sent until the caller executes or
 * enqueues it. Most paths put a language segment before the numeric app id. The two slider calls
 * take only the app id.
 */
package com.jalleno.builder.retrofit;

import com.jalleno.builder.model.BuilderButton;
import com.jalleno.builder.model.BuilderCategory;
import com.jalleno.builder.model.BuilderSettings;
import com.jalleno.builder.model.BuilderSlide;
import com.jalleno.builder.model.BuilderWelcome;
import com.jalleno.builder.model.Response;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Interface with the App Builder REST API Methods with Retrofit Annotations
 */
public interface RetrofitAPPAPIService {

    @GET("/builder/api/v1/{lang}/{app_id}/settings")
    Call<Response<BuilderSettings>> getSettings(@Path("lang") String lang, @Path("app_id") int appId);

    @GET("/builder/api/v1/{lang}/{app_id}/buttons/{position}")
    Call<Response<List<BuilderButton>>> getButtons(@Path("lang") String lang, @Path("app_id") int appId,
                                                   @Path("position") String position);

    /**
     * This path has no {lang} segment, so the request carries only the app id.
     */
    @GET("/builder/api/v1/{app_id}/slider")
    Call<Response<List<BuilderSlide>>> getSlider(@Path("app_id") int appId);

    @GET("/builder/api/v1/{lang}/{app_id}/categories")
    Call<Response<List<BuilderCategory>>> getCategories(@Path("lang") String lang, @Path("app_id") int appId);

    @GET("/builder/api/v1/{lang}/{app_id}/welcome")
    Call<Response<BuilderWelcome>> getWelcome(@Path("lang") String lang, @Path("app_id") int appId);

    @GET("/builder/api/v1/{app_id}/qrcode/slider")
    Call<Response<List<BuilderSlide>>> getQRCodeSlider(@Path("app_id") int appId);
}
