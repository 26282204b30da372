/*
 * Builds the order-management Retrofit service once, at construction, from the given base URL via
 * RetrofitClient, and hands it out through getOMAPI.
 */
package com.jalleno.promoincloud.domain.repository.api.retrofit;

/**
 * Retrofit client of the order management API.
 */
public class RetrofitOMAPIRepository {

    private RetrofitOMAPIService omAPI;

    public RetrofitOMAPIRepository(String endpoint) {
        omAPI = RetrofitClient.create(endpoint).create(RetrofitOMAPIService.class);
    }

    public RetrofitOMAPIService getOMAPI() {
        return omAPI;
    }
}
