/*
 * Builds the sellers Retrofit service once, at construction, from the given base URL via
 * RetrofitClient, and returns that same instance from getSellersAPI.
 */
package com.jalleno.promoincloud.domain.repository.api.retrofit;

/**
 * Retrofit client of the sellers' app list.
 */
public class RetrofitSellersRepository {

    private RetrofitSellersService sellersAPI;

    public RetrofitSellersRepository(String endpoint) {
        sellersAPI = RetrofitClient.create(endpoint).create(RetrofitSellersService.class);
    }

    public RetrofitSellersService getSellersAPI() {
        return sellersAPI;
    }
}
