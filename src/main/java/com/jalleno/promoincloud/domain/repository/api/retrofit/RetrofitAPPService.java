/*
 * Retrofit declaration of the app API calls for stores, beacons, history, slides, notifications,
 * server version and beacon settings; Retrofit builds the implementation from these annotations at
 * runtime. Each method returns an unexecuted Call whose JSON payload is wrapped in Response<T>, so
 * callers run it with execute() or enqueue() and then unwrap the data. Each {name} placeholder is
 * filled from the @Path argument of the same name and converted with toString(), so a latitude of
 * 45.5 appears as the segment 45.5.
 */
package com.jalleno.promoincloud.domain.repository.api.retrofit;

import com.jalleno.promoincloud.domain.model.Activator;
import com.jalleno.promoincloud.domain.model.Beacon;
import com.jalleno.promoincloud.domain.model.Slide;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.domain.repository.api.model.ActivatorBody;
import com.jalleno.promoincloud.domain.repository.api.model.BeaconSettingsResponse;
import com.jalleno.promoincloud.domain.repository.api.model.NotificationBody;
import com.jalleno.promoincloud.domain.repository.api.model.QRCodeStoreResponse;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.v2.HistoryBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetrofitAPPService {
    /**
     * Paths starting with '/' resolve against the host root and drop any path in the base URL; a
     * null latitude or longitude makes Retrofit throw IllegalArgumentException when the request is
     * built.
     */
    @GET("/api/v1/{lang}/{manager_id}/stores/{latitude}/{longitude}/{radius}/{start}/{count}")
    Call<Response<List<StoreV2>>> getStores(@Path("lang")String lang, @Path("manager_id") int managerId, @Path("latitude") Double latitude, @Path("longitude") Double longitude, @Path("radius") int radius, @Path("start") int start, @Path("count") int count);

    @POST("/api/v1/{lang}/stores/pages/{manager_id}")
    Call<Response<QRCodeStoreResponse>> getStoreByActivatorID(@Path("lang") String lang, @Path("manager_id") int managerId, @Body ActivatorBody activatorBody);

    @GET("/api/v1/{manager_id}/stores/{store_id}/beacons")
    Call<Response<List<Beacon>>> getBeaconsOfStore(@Path("manager_id") int managerId, @Path("store_id") int storeId);

    @GET("/api/v2/{lang}/{manager_id}/beacons")
    Call<Response<List<Beacon>>> getBeacons(@Path("lang") String lang, @Path("manager_id") int managerId);

    /**
     * Returns stores, whereas getActivatorHistory below returns Activator records for a single
     * store_id.
     */
    @GET("/api/v1/{lang}/{manager_id}/users/{user_id}/history/{start}/{count}")
    Call<Response<List<StoreV2>>> getHistory(@Path("lang") String lang, @Path("manager_id") int managerId, @Path("user_id") int userId, @Path("start") int start, @Path("count") int count);

    @GET("/api/v1/{manager_id}/users/{user_id}/history/{store_id}")
    Call<Response<List<Activator>>> getActivatorHistory(@Path("manager_id") int managerId, @Path("user_id") int userId, @Path("store_id") int storeId);

    /**
     * Sends the HistoryBody as JSON; the reply payload is a plain String.
     */
    @POST("/api/v1/users/history/add")
    Call<Response<String>> addHistory(@Body HistoryBody body);

    @GET("/api/v1/{manager_id}/slider")
    Call<Response<List<Slide>>> getSlider(@Path("manager_id") int manager_id);

    /**
     * Response<Void> means only the envelope is read; there is no typed payload.
     */
    @POST("/api/v1/{manager_id}/notifications/subscribe")
    Call<Response<Void>> subscribeToNotifications(@Path("manager_id") int managerId, @Body NotificationBody body);

    @GET("/api/v1/server/version")
    Call<Response<Integer>> getServerVersion();


    @GET("/api/v1/{manager_id}/beacon/settings")
    Call<Response<BeaconSettingsResponse>> getBeaconSettings(@Path("manager_id") int managerId);
}
