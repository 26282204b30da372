/*
 * Holds the App Builder's client-credentials access token and fetches a new one from the OAuth
 * endpoint on demand. getAccessToken only reads the last fetched token, which is null until
 * refreshAccessToken first succeeds; refreshAccessToken makes a blocking request and replaces it.
 */
package com.jalleno.builder.retrofit.oauth;

import com.jalleno.promoincloud.domain.repository.api.model.oauth.AccessToken;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitOauthService;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * OAuth2 client of the App Builder: holds its client-credentials access token.
 */
public class RetrofitOauthRepository {

    private static final String CLIENT_ID = "builder";
    private static final String CLIENT_SECRET = "builder-secret";
    private static final String GRANT_TYPE = "client_credentials";

    private String endpoint;
    private RetrofitOauthService oauthAPI;
    /**
     * volatile, so a token written by refreshAccessToken on one thread is seen by getAccessToken
     * on another without locking.
     */
    private volatile String accessToken;

    public RetrofitOauthRepository(String endpoint) {
        this.endpoint = endpoint;

        init();
    }

    private void init() {
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        oauthAPI = restAdapter.create(RetrofitOauthService.class);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * synchronized, so concurrent refreshes run one at a time; execute blocks until the reply and
     * throws IOException on network failure, and an empty body resets the token to null.
     */
    public synchronized String refreshAccessToken() throws IOException {
        AccessToken token = oauthAPI.requestToken(CLIENT_ID, CLIENT_SECRET, GRANT_TYPE).execute().body();
        accessToken = token != null ? token.getAccessToken() : null;
        return accessToken;
    }
}
