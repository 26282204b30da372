package com.jalleno.promoincloud.domain.repository.api.retrofit;

/**
 * Retrofit client of the app API (stores, beacons, history, slider, notifications).
 */
public class RetrofitAppAPIRepository {

    private RetrofitAPPService picAPI;

    public RetrofitAppAPIRepository(String endpoint) {
        picAPI = RetrofitClient.create(endpoint).create(RetrofitAPPService.class);
    }

    public RetrofitAPPService getPicAPI() {
        return picAPI;
    }
}
