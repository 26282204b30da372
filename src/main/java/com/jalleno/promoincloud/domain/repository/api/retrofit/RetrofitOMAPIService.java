/*
 * Retrofit declaration of the order-management API: place or check an order, read a store's
 * settings and list a user's past orders, each wrapped in Response.
 */
package com.jalleno.promoincloud.domain.repository.api.retrofit;

import com.jalleno.promoincloud.domain.model.Order;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.OMSettings;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.OrderBody;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.OrderCompleteResponse;
import com.jalleno.promoincloud.domain.repository.api.model.order_management.ProductBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetrofitOMAPIService {
    @POST("/api/v1/order/add")
    Call<Response<OrderCompleteResponse>> addOrder(@Body OrderBody body);

    /**
     * Posts the same OrderBody as addOrder but returns products instead of a completion result.
     */
    @POST("/api/v1/order/control")
    Call<Response<List<ProductBody>>> checkProducts(@Body OrderBody body);

    @GET("/api/v2/{lang}/store/{store_id}/settings")
    Call<Response<OMSettings>> getSettings(@Path("lang") String lang, @Path("store_id") int storeId);

    /**
     * With no leading '/', this path resolves relative to the base URL's path, not the host root.
     */
    @GET("api/v1/history/user/{user_id}/{store_id}")
    Call<Response<List<Order>>> getOrderHistory(@Path("user_id") int userId, @Path("store_id") int storeId);
}
