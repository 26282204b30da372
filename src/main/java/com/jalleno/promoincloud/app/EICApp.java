/*
 * Application subclass. On process start it sets up Paper storage and the Facebook SDK, restores
 * builder state when it was stored, reloads the endpoints, and clears the cached REST clients, the
 * OAuth token and the order-management singleton. Its static fields hold session-wide ids, user
 * data, stores and permission flags that other screens read and overwrite. Each REST client is
 * built lazily by its getter from the Endpoints value current at first use, so the endpoints must
 * be loaded before any getter runs.
 */
package com.jalleno.promoincloud.app;

import android.app.Application;
import android.view.Menu;

import com.facebook.FacebookSdk;
import com.jalleno.R;
import com.jalleno.promoincloud.builder.BuilderUtils;
import com.jalleno.promoincloud.domain.model.Store;
import com.jalleno.promoincloud.domain.model.v2.StoreV2;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitAppAPIRepository;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitBeaconAPIRepository;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitSellersRepository;
import com.jalleno.promoincloud.domain.repository.api.retrofit.RetrofitV2APIRepository;
import com.jalleno.promoincloud.domain.repository.api.retrofit.oauth.OauthAuthenticator;
import com.jalleno.tokk.retrofit.RetrofitTOKKRepository;

import io.paperdb.Paper;

/**
 * The Application: initialises Paper and the Facebook SDK, holds the session state and builds the REST clients.
 */
public class EICApp extends Application {

    public static final int HTTP_OK = 200;
    public static final int HTTP_CREATED = 201;
    public static final int HTTP_CONFLICT = 409;
    public static final long DURATION = 4000;

    /**
     * Starts at 1 and stays there until deserialize() reads a stored value or a screen such as
     * AppListActivity assigns the chosen app.
     */
    public static int appID = 1;
    public static int storeID = 1;
    public static int userID;
    public static String userEmail;
    public static String userName;

    public static Store store;
    public static StoreV2 managerStore;
    public static StoreV2 selectedStore;
    public static StoreV2 physicalStore;
    public static Menu menu;

    public static boolean locationPermissionDenied;
    public static boolean cameraPermissionDenied;
    public static boolean isMasterCatalog;
    public static boolean emailValidated;

    private static EICApp sInstance;
    private static RetrofitBeaconAPIRepository sRestClient;
    private static RetrofitV2APIRepository sV2RestClient;
    private static RetrofitAppAPIRepository sAppRestClient;
    private static RetrofitSellersRepository sSellersRestClient;
    private static RetrofitTOKKRepository sTOKKRestClient;
    /**
     * Starts as an empty array rather than null, so readers can loop over it before any ranging
     * result arrives.
     */
    private static String[] sLastBeaconList = new String[0];

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Paper must be initialised before the Paper.book() call below and before
        // BuilderUtils.deserialize(), which depend on it.
        Paper.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Builder state is restored only when the "single_app" key was written earlier. On a first
        // run the BuilderUtils defaults stay in place.
        if (Paper.book().contains("single_app")) {
            BuilderUtils.deserialize();
        }

        // Endpoints are reloaded first, and the clients are then dropped, so the next getter call
        // builds each client from the fresh URLs instead of reusing one bound to old ones.
        Endpoints.load();
        sRestClient = null;
        sV2RestClient = null;
        sAppRestClient = null;
        sSellersRestClient = null;
        sTOKKRestClient = null;
        // The next authenticated request fetches a new token. The order-management singleton is
        // dropped so that its next getInstance() reloads carts from Paper.
        OauthAuthenticator.invalidateToken();
        OrderManagement.destroy();
    }

    public static EICApp getInstance() {
        return sInstance;
    }

    /**
     * Each read passes the current field value as the default, so a key that was never written
     * leaves its field unchanged. For example, appID stays 1 when "app_id" is absent.
     */
    public void deserialize() {
        userID = Paper.book().read("user_id", userID);
        userEmail = Paper.book().read("user_email", userEmail);
        appID = Paper.book().read("app_id", appID);
        locationPermissionDenied = Paper.book().read("location_permission_denied", locationPermissionDenied);
        cameraPermissionDenied = Paper.book().read("camera_permission_denied", cameraPermissionDenied);
    }

    /**
     * Every client getter creates its repository once from the matching Endpoints field and then
     * returns the same instance until onCreate clears it.
     */
    public static RetrofitBeaconAPIRepository getRestClient() {
        if (sRestClient == null) {
            sRestClient = new RetrofitBeaconAPIRepository(Endpoints.endpoint);
        }
        return sRestClient;
    }

    public static RetrofitV2APIRepository getV2RestClient() {
        if (sV2RestClient == null) {
            sV2RestClient = new RetrofitV2APIRepository(Endpoints.endpoint_v2);
        }
        return sV2RestClient;
    }

    public static RetrofitAppAPIRepository getAppRestClient() {
        if (sAppRestClient == null) {
            sAppRestClient = new RetrofitAppAPIRepository(Endpoints.endpoint_pic);
        }
        return sAppRestClient;
    }

    public static RetrofitSellersRepository getSellersRestClient() {
        if (sSellersRestClient == null) {
            sSellersRestClient = new RetrofitSellersRepository(Endpoints.endpoint_sellers);
        }
        return sSellersRestClient;
    }

    public static RetrofitTOKKRepository getTOKKRestClient() {
        if (sTOKKRestClient == null) {
            sTOKKRestClient = new RetrofitTOKKRepository(Endpoints.endpoint_tokk);
        }
        return sTOKKRestClient;
    }

    public static String[] getLastBeaconList() {
        return sLastBeaconList;
    }

    /**
     * Stores the given array reference as is. Passing null makes getLastBeaconList return null.
     */
    public static void setLastBeaconList(String[] beacons) {
        sLastBeaconList = beacons;
    }

    /**
     * Maps a language code to a flag drawable. "it" and "en" have their own flags, and any other
     * code, such as "fr", falls to flag_default. A null code throws NullPointerException from the
     * string switch.
     */
    public static int getLanguageFlag(String lang) {
        switch (lang) {
            case "it":
                return R.drawable.flag_it;
            case "en":
                return R.drawable.flag_en;
            default:
                return R.drawable.flag_default;
        }
    }
}
