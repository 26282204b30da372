/*
 * Builds the Retrofit service for the App Builder API on an OkHttp client that adds the builder's
 * OAuth bearer token to requests. The constructor stores the base URL and runs init. init takes
 * the shared OAuth client from AppBuilder, adds a logging interceptor and a token interceptor, and
 * installs an authenticator that fetches a new token when the server answers 401 and retries the
 * request once. Callers then use getPicAPI to get the generated service.
 */
package com.jalleno.builder.retrofit;

import com.jalleno.BuildConfig;
import com.jalleno.builder.AppBuilder;
import com.jalleno.builder.retrofit.oauth.RetrofitOauthRepository;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the App Builder API, authenticated with the builder's OAuth token.
 */
public class RetrofitAPPAPIRepository {

    private String endpoint;
    private RetrofitAPPAPIService picAPI;
    private RetrofitOauthRepository oauthClient;

    public RetrofitAPPAPIRepository(String endpoint) {
        this.endpoint = endpoint;

        init();
    }

    private void init() {
        // The OAuth client comes from AppBuilder, so a token the authenticator fetches is the one
        // the interceptor reads on later requests.
        oauthClient = AppBuilder.getOauthClient();

        HttpLoggingInterceptor logging =
                new HttpLoggingInterceptor();
        // Bodies are logged only in debug builds; release builds log nothing.
        logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .authenticator(new Authenticator() {
                    @Override
                    public Request authenticate(Route route, Response response) throws IOException {
                        // priorResponse is non-null when this request already had one
                        // authentication retry; returning null then hands the 401 to the caller,
                        // so a rejected fresh token cannot loop.
                        if (response.priorResponse() != null)
                            return null;

                        // Fetches a new token synchronously on the OkHttp thread; a null token
                        // also ends the retry.
                        String token = oauthClient.refreshAccessToken();
                        if (token == null)
                            return null;

                        return response.request().newBuilder()
                                .header("Authorization", "Bearer " + token)
                                .build();
                    }
                })
                .addInterceptor(logging)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Until the first refresh the token is null, so the first call goes out
                        // bare; the server's 401 then triggers the authenticator, which stores a
                        // token for later calls.
                        String token = oauthClient.getAccessToken();
                        if (token == null)
                            return chain.proceed(chain.request());

                        return chain.proceed(chain.request().newBuilder()
                                .header("Authorization", "Bearer " + token)
                                .build());
                    }
                })
                .build();

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        // Created once here; getPicAPI returns this same instance.
        picAPI = restAdapter.create(RetrofitAPPAPIService.class);
    }

    public RetrofitAPPAPIService getPicAPI() {
        return picAPI;
    }
}
