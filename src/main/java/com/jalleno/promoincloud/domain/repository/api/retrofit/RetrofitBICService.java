/*
 * Retrofit declaration of the beacon-side API used by RetrofitBeaconAPIRepository and by callers
 * of its getBicAPI(). Calls use two envelope types: catalog, item, page and offer lookups and user
 * registration return MainWrapper, whose getData() or getCode() the repository reads, while the
 * rest return Response. Path values are URL-encoded, so a search key of "red shoes" is sent as
 * red%20shoes.
 */
package com.jalleno.promoincloud.domain.repository.api.retrofit;

import com.jalleno.promoincloud.domain.model.Catalog;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Offer;
import com.jalleno.promoincloud.domain.model.Page;
import com.jalleno.promoincloud.domain.model.Slide;
import com.jalleno.promoincloud.domain.model.Store;
import com.jalleno.promoincloud.domain.repository.api.model.MainWrapper;
import com.jalleno.promoincloud.domain.repository.api.model.RegistrationBody;
import com.jalleno.promoincloud.domain.repository.api.model.Response;
import com.jalleno.promoincloud.domain.repository.api.model.SubscribeBody;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RetrofitBICService {

    @GET("/ext/qrreader")
    Call<Response<List<Slide>>> getInfo();

    @POST("/beacon/register/user")
    Call<MainWrapper<Void>> registerUser();

    @GET("/beacon/catalog/{lang}/{id}")
    Call<MainWrapper<Catalog>> getCatalogById(@Path("lang") String lang, @Path("id") int id);

    @GET("/beacon/item/{lang}/{id}")
    Call<MainWrapper<Item>> getItemById(@Path("lang") String lang, @Path("id") int id);

    @GET("/beacon/page/{lang}/{id}")
    Call<MainWrapper<Page>> getPageById(@Path("lang") String lang, @Path("id") int id);

    @GET("/beacon/offer/{lang}/{id}")
    Call<MainWrapper<Offer>> getOfferById(@Path("lang") String lang, @Path("id") int id);

    @GET("/beacon/store/{id}")
    Call<Response<Store>> getStoreById(@Path("id") int id);

    @GET("/beacon/{storeId}/search/{key}")
    Call<Response<List<Item>>> searchCatalog(@Path("storeId") int storeId, @Path("key") String key);

    /**
     * The store id is a String here, unlike the int ids elsewhere, and goes into the path as
     * given.
     */
    @POST("/beacon/subscribe/{store_id}")
    Call<Response<Void>> subscribeAccount(@Path("store_id") String storeId, @Body SubscribeBody body);

    @POST("/beacon/notification/register")
    Call<Response<Void>> registerDevice(@Body RegistrationBody registrationBody);

    /**
     * Shares the /beacon/page prefix with getPageById but has one segment after it instead of two,
     * so the two routes do not collide.
     */
    @GET("/beacon/page/{token}")
    Call<Response<Integer>> getPageId(@Path("token") String token);
}
