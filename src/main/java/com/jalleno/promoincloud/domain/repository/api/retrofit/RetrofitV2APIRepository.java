package com.jalleno.promoincloud.domain.repository.api.retrofit;

/**
 * Retrofit client of the v2 users and stores API.
 */
public class RetrofitV2APIRepository {

    private Retrofitv2Service v2API;

    public RetrofitV2APIRepository(String endpoint) {
        v2API = RetrofitClient.create(endpoint).create(Retrofitv2Service.class);
    }

    public Retrofitv2Service getv2API() {
        return v2API;
    }
}
