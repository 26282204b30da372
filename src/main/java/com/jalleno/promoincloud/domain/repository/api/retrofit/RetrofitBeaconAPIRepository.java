package com.jalleno.promoincloud.domain.repository.api.retrofit;

import android.util.Log;

import com.jalleno.BuildConfig;
import com.jalleno.promoincloud.app.Config;
import com.jalleno.promoincloud.domain.LogUtils;
import com.jalleno.promoincloud.domain.model.Catalog;
import com.jalleno.promoincloud.domain.model.Item;
import com.jalleno.promoincloud.domain.model.Offer;
import com.jalleno.promoincloud.domain.model.Page;
import com.jalleno.promoincloud.domain.repository.Repository;
import com.jalleno.promoincloud.domain.repository.api.model.MainWrapper;
import com.jalleno.promoincloud.domain.repository.api.retrofit.oauth.OauthAuthenticator;
import com.jalleno.promoincloud.domain.repository.exception.GetCatalogException;
import com.jalleno.promoincloud.domain.repository.exception.GetItemException;
import com.jalleno.promoincloud.domain.repository.exception.GetOfferException;
import com.jalleno.promoincloud.domain.repository.exception.GetPageException;
import com.jalleno.promoincloud.domain.repository.exception.RegisterUserException;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBeaconAPIRepository implements Repository {

    /**
     * Base URL handed to Retrofit; if it has a path it must end in '/', otherwise
     * Retrofit.Builder.baseUrl throws IllegalArgumentException from the constructor.
     */
    private String endpoint;
    private RetrofitBICService bicAPI;


    public RetrofitBeaconAPIRepository(String endpoint) {
        this.endpoint = endpoint;

        // init() runs here so bicAPI is set before any repository method can be called.
        init();
    }

    private void init() {
        HttpLoggingInterceptor logging =
                new HttpLoggingInterceptor();
        // Debug builds log full request and response bodies; release builds log nothing.
        logging.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);


        // Interceptors run in the order added, so the logger sees each request before the OAuth
        // interceptor changes it; OkHttp asks the authenticator for a retry request when a
        // response comes back 401.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .authenticator(OauthAuthenticator.getInstance())
                .addInterceptor(logging)
                .addInterceptor(OauthAuthenticator.getOauthInterceptor())
                .build();

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(endpoint)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        bicAPI = restAdapter.create(RetrofitBICService.class);
    }

    /**
     * Gives other code the same authenticated service for endpoints this Repository does not wrap.
     */
    public RetrofitBICService getBicAPI() {
        return bicAPI;
    }

    @Override
    public Catalog getCatalog(int catalogId) throws GetCatalogException {

        try {
            Call<MainWrapper<Catalog>> catalogWrapper = bicAPI.getCatalogById(Config.LANGUAGE, catalogId);
            // execute() blocks; for a non-2xx reply body() is null, so getData() throws
            // NullPointerException, which the catch turns into GetCatalogException, e.g. for a 404
            // on catalogId 7.
            Catalog catalog = catalogWrapper.execute().body().getData();

            return catalog;
        } catch (Exception e) {
            Log.e(LogUtils.generateTag(this), "Error on catalog api repository");
            GetCatalogException getCatalogException = new GetCatalogException();
            // Only the stack frames are copied onto the new exception; the original message and
            // exception type are not kept.
            getCatalogException.setStackTrace(e.getStackTrace());
            throw getCatalogException;
        }
    }

    @Override
    public Item getItem(int itemId) throws GetItemException {
        try {
            Call<MainWrapper<Item>> itemWrapper = bicAPI.getItemById(Config.LANGUAGE, itemId);
            // Same pattern as getCatalog: unwrap the MainWrapper data or fail with
            // GetItemException.
            Item item = itemWrapper.execute().body().getData();

            return item;
        } catch (Exception e) {
            Log.e(LogUtils.generateTag(this), "Error on item api repository");
            GetItemException getItemException = new GetItemException();
            getItemException.setStackTrace(e.getStackTrace());
            throw getItemException;
        }
    }

    @Override
    public Page getPage(int pageId) throws GetPageException {
        try {
            Call<MainWrapper<Page>> pageWrapper = bicAPI.getPageById(Config.LANGUAGE, pageId);
            Page page = pageWrapper.execute().body().getData();

            return page;
        } catch (Exception e) {
            Log.e(LogUtils.generateTag(this), "Error on page api repository");
            GetPageException getPageException = new GetPageException();
            getPageException.setStackTrace(e.getStackTrace());
            throw getPageException;
        }
    }

    @Override
    public Offer getOffer(int offerId) throws GetOfferException {
        try {
            Call<MainWrapper<Offer>> offerWrapper = bicAPI.getOfferById(Config.LANGUAGE, offerId);
            Offer offer = offerWrapper.execute().body().getData();

            return offer;
        } catch (Exception e) {
            Log.e(LogUtils.generateTag(this), "Error on offer api repository");
            GetOfferException getOfferException = new GetOfferException();
            getOfferException.setStackTrace(e.getStackTrace());
            throw getOfferException;
        }
    }

    @Override
    public int registerUser() throws RegisterUserException {

        try {
            Call<MainWrapper<Void>> registerWrapper = bicAPI.registerUser();
            // The payload is Void, so the envelope's code is the value returned to the caller.
            int code = registerWrapper.execute().body().getCode();

            return code;
        } catch (Exception e) {
            Log.e(LogUtils.generateTag(this), "Error on register user api repository");
            RegisterUserException registerUserException = new RegisterUserException();
            registerUserException.setStackTrace(e.getStackTrace());
            throw registerUserException;
        }
    }

}
