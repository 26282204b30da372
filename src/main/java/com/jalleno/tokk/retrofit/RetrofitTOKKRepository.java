/*
 * Builds one OkHttp and Retrofit stack for the TOKK endpoint and creates both the data service and
 * the auth service on it. The two services therefore share the logging and token interceptors.
 * Because the token lives in a static field read on every request, setTOKKToken also affects
 * repositories already built. Until it is set, requests go out without an Authorization header.
 */
package com.jalleno.tokk.retrofit;

import com.jalleno.BuildConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the TOKK wearable API; once the TOKK token is known it goes out as "Authorization: Bearer".
 */
public class RetrofitTOKKRepository {

    /**
     * Shared by every instance; null means no header is added.
     */
    private static String sToken;

    private RetrofitTOKKAPIService tokkAPI;
    private RetrofitTOKKAuthService tokkAuthAPI;

    public RetrofitTOKKRepository(String endpoint) {
        HttpLoggingInterceptor logging =
                new HttpLoggingInterceptor();
        logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        if (sToken != null) {
                            // Request.Builder.header replaces any Authorization header already on
                            // the request rather than adding a second one.
                            request = request.newBuilder().header("Authorization", "Bearer " + sToken).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        tokkAPI = restAdapter.create(RetrofitTOKKAPIService.class);
        tokkAuthAPI = restAdapter.create(RetrofitTOKKAuthService.class);
    }

    /**
     * Can be called at any time; requests that pass the interceptor after the call use the new
     * value.
     */
    public static void setTOKKToken(String token) {
        sToken = token;
    }

    public RetrofitTOKKAPIService getTOKKAPI() {
        return tokkAPI;
    }

    public RetrofitTOKKAuthService getTOKKAuthAPI() {
        return tokkAuthAPI;
    }
}
