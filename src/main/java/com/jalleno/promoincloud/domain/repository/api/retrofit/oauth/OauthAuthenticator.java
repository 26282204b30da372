/*
 * Manages one shared client-credentials token for the app's OkHttp clients. The interceptor adds a
 * bearer header to every request and fetches a token first when none is cached. On a 401, OkHttp
 * calls authenticate, which refreshes the token and retries the request once. All token access
 * goes through synchronized static methods on one class lock. invalidateToken clears the cached
 * value, so the next request fetches a new one.
 */
package com.jalleno.promoincloud.domain.repository.api.retrofit.oauth;

import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.app.Endpoints;
import com.jalleno.promoincloud.domain.repository.api.model.oauth.AccessToken;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitOauthService;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client-credentials OAuth of the app's APIs: the interceptor adds the bearer token (fetching one when there is
 * none), the authenticator fetches a new one on a 401 and retries the request once.
 */
public class OauthAuthenticator implements Authenticator {

    private static final String AUTHORIZATION = "Authorization";
    private static final String BEARER = "Bearer ";

    private static OauthAuthenticator sInstance;
    /**
     * Shared by the interceptor, authenticate and invalidateToken, and always read or written
     * under the class lock.
     */
    private static String sToken;

    private static final Interceptor sOauthInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // getToken may block here on a network request when no token is cached, and an
            // IOException from it fails this request.
            Request request = chain.request().newBuilder()
                    .header(AUTHORIZATION, BEARER + getToken())
                    .build();
            return chain.proceed(request);
        }
    };

    private OauthAuthenticator() {
    }

    public static OauthAuthenticator getInstance() {
        if (sInstance == null) {
            sInstance = new OauthAuthenticator();
        }
        return sInstance;
    }

    public static Interceptor getOauthInterceptor() {
        return sOauthInterceptor;
    }

    public static synchronized void invalidateToken() {
        sToken = null;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // A prior response means this request was already retried once. Returning null tells
        // OkHttp to stop and hand the 401 back to the caller.
        if (response.priorResponse() != null) {
            return null;
        }
        // The rejected header is passed along so that refreshToken can tell whether another thread
        // has already replaced the token.
        String token = refreshToken(response.request().header(AUTHORIZATION));
        return response.request().newBuilder()
                .header(AUTHORIZATION, BEARER + token)
                .build();
    }

    private static synchronized String getToken() throws IOException {
        if (sToken == null) {
            sToken = requestToken();
        }
        return sToken;
    }

    private static synchronized String refreshToken(String rejected) throws IOException {
        // Fetches a new token only when the rejected one is still current. With a cached "abc", a
        // rejected "Bearer abc" triggers a fetch, while a rejected "Bearer old" reuses "abc"
        // without a fetch.
        if (sToken == null || (BEARER + sToken).equals(rejected)) {
            sToken = requestToken();
        }
        return sToken;
    }

    /**
     * Uses its own Retrofit instance, without the interceptor or authenticator, so the token
     * request cannot recurse into token handling. It runs while the caller holds the class lock,
     * so other token users wait for it.
     */
    private static String requestToken() throws IOException {
        RetrofitOauthService oauthService = new Retrofit.Builder()
                .baseUrl(Endpoints.endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitOauthService.class);
        retrofit2.Response<AccessToken> response = oauthService
                .requestToken(Config.OAUTH_CLIENT_ID, Config.OAUTH_CLIENT_SECRET, "client_credentials")
                .execute();
        if (!response.isSuccessful()) {
            throw new IOException("OAuth token refused: HTTP " + response.code());
        }
        return response.body().getAccessToken();
    }
}
