package com.jalleno.promoincloud.domain.repository.api.retrofit;

import com.jalleno.promoincloud.domain.model.AppListResponse;
import com.jalleno.promoincloud.domain.repository.api.model.Response;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit declaration of one call that fetches the app list, wrapped in Response.
 */
public interface RetrofitSellersService {

    @GET("/api/v1/apps/list")
    Call<Response<List<AppListResponse>>> getAppList();
}
