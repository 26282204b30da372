/*
 * Requests an OAuth access token by POSTing the client id, secret and grant type as a form-encoded
 * body; the AccessToken reply is not wrapped in Response.
 */
package com.jalleno.promoincloud.domain.repository.api.retrofit;

import com.jalleno.promoincloud.domain.repository.api.model.oauth.AccessToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitOauthService {

    @FormUrlEncoded
    @POST("/oauth/access_token")
    Call<AccessToken> requestToken(@Field("client_id") String client_id,
                                   @Field("client_secret") String client_secret,
                                   @Field("grant_type") String grant_type);
}
