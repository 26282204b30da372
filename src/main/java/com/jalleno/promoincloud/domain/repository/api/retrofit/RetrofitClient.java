/*
 * Builds one Retrofit adapter per endpoint for both repository classes. Its OkHttp client puts the
 * OAuth token on each request through the interceptor and lets OauthAuthenticator answer auth
 * challenges. JSON is read and written with Gson.
 */
package com.jalleno.promoincloud.domain.repository.api.retrofit;

import com.jalleno.BuildConfig;
import com.jalleno.promoincloud.domain.repository.api.retrofit.oauth.OauthAuthenticator;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit adapter of an app API as RetrofitBeaconAPIRepository does: OAuth bearer token, refresh on 401,
 * body logging in debug builds, Gson.
 */
final class RetrofitClient {

    private RetrofitClient() {
    }

    static Retrofit create(String endpoint) {
        HttpLoggingInterceptor logging =
                new HttpLoggingInterceptor();
        // Only debug builds log full request and response bodies; release builds log nothing.
        logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .authenticator(OauthAuthenticator.getInstance())
                .addInterceptor(logging)
                .addInterceptor(OauthAuthenticator.getOauthInterceptor())
                .build();

        // Each call builds a fresh OkHttp client and adapter, so two repositories share no
        // connection pool even on the same endpoint.
        return new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }
}
