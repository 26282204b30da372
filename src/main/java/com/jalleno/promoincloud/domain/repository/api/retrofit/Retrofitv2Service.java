package com.jalleno.promoincloud.domain.repository.api.retrofit;

import com.jalleno.promoincloud.domain.model.FacebookSignInBody;
import com.jalleno.promoincloud.domain.model.GoogleSignInBody;
import com.jalleno.promoincloud.domain.model.ResetPasswordBody;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.domain.model.v2.User;
import com.jalleno.promoincloud.domain.repository.api.model.AssociationBody;
import com.jalleno.promoincloud.domain.repository.api.model.IdentityResponse;
import com.jalleno.promoincloud.domain.repository.api.model.QRCodeStoreResponse;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.UserControlResponse;
import com.jalleno.promoincloud.domain.repository.api.model.v2.LoginBody;
import com.jalleno.promoincloud.domain.repository.api.model.v2.RecoverPasswordBody;
import com.jalleno.promoincloud.domain.repository.api.model.v2.RegisterBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit declaration of the user-account API: registration by email or social sign-in, login,
 * password reset, validation email, account association, per-store user control and identity
 * codes, plus store lookups by id or token. Every call returns an unexecuted Call of a Response
 * envelope; Void payloads mean only the envelope carries the outcome.
 */
public interface Retrofitv2Service {

    @POST("/api/v1/users/register")
    Call<Response<User>> registerUser(@Body RegisterBody body);

    /**
     * Paths without a leading '/' resolve relative to the base URL's path, while those with one
     * start at the host root.
     */
    @POST("api/v1/users/registerFacebookUser")
    Call<Response<User>> facebookRegister(@Body FacebookSignInBody body);

    @POST("api/v1/users/registerGoogleUser")
    Call<Response<User>> googleRegister(@Body GoogleSignInBody body);

    @POST("/api/v1/users/login")
    Call<Response<User>> loginUser(@Body LoginBody body);


    /**
     * resetPasswordUser sends the email-and-store RecoverPasswordBody, whereas resetPassword below
     * saves the password from a ResetPasswordBody.
     */
    @POST("/api/v1/users/resetPassword")
    Call<Response<Void>> resetPasswordUser(@Body RecoverPasswordBody body);


    @POST("api/v1/users/password/save")
    Call<Response<Void>> resetPassword(@Body ResetPasswordBody body);


    @GET("api/v1/users/{user_id}/mail/register/{store_id}")
    Call<Response<Void>> resendValidationEmail(@Path("user_id") int userId, @Path("store_id") int storeId);


    @POST("/api/v1/users/associate")
    Call<Response<Void>> associateUser(@Body AssociationBody body);


    @GET("/api/v1/users/{user_id}/{store_id}/control")
    Call<Response<UserControlResponse>> getUserControl(@Path("user_id") int userId, @Path("store_id") int storeId);

    @GET("/api/v1/users/code/{store_id}/{user_id}")
    Call<Response<IdentityResponse>> getIdentityCodes(@Path("store_id") int storeId, @Path("user_id") int userId);



    @GET("/api/v1/{lang}/stores/{store_id}")
    Call<Response<StoreV2>> getStore(@Path("lang") String lang, @Path("store_id") int storeId);

    /**
     * The token is URL-encoded into a single path segment.
     */
    @GET("/api/v1/{lang}/stores/pages/{token}")
    Call<Response<QRCodeStoreResponse>> getStoreByToken(@Path("lang") String lang, @Path("token") String token);
}
