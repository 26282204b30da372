package com.jalleno.tokk.retrofit;

import com.jalleno.tokk.model.TOKKAccessToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Interface with REST API Methods with Retrofit Annotations
 */
public interface RetrofitTOKKAuthService {
    @FormUrlEncoded
    @POST("/prminside/auth.php")
    Call<TOKKAccessToken> requestToken(@Field("value") String value);           // Request for accessToken
}
