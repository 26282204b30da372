package com.jalleno.tokk.retrofit;

import com.jalleno.tokk.model.ActivateWearableBody;
import com.jalleno.tokk.model.AddDeviceBody;
import com.jalleno.tokk.model.UserWearablesResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Interface with REST API Methods with Retrofit Annotations
 */
public interface RetrofitTOKKAPIService {
    /**
     * The response body is discarded, so only the HTTP status tells success.
     */
    @POST("/new_tokk/activate_wearable.php")
    Call<Void> activateWearable(@Body ActivateWearableBody wearableBody);                                    // Request for activating wearable

    /**
     * With no leading slash this path resolves relative to the base URL path; the slashed paths
     * start at the host root.
     */
    @GET("new_tokk/budget_promo_wearable.php")
    Call<Integer> requestCredit(@Query("wear_id") String id);                           // Request for obtaining Wearable budget

    @GET("/new_tokk/user_wearables.php")
    Call<List<UserWearablesResponse>> requestWearables(@Query("store_id") int store_id,
                                                       @Query("user_id") int user_id);   // Request for obtaining wearables associated to an user

    @POST("/new_tokk/addDevice.php")
    Call<String> addDevice(@Body AddDeviceBody addDeviceBody);                         // Request for adding a device

}
